/*
 * Hashes the concatenated string forms of the arguments, skipping nulls, so ("ab", "c") and ("a",
 * "bc") hash the same, and so do (null, x) and (x).
 */
package dordara.paradox.utils;

public final class HashUtils {

    public static int combinedHash(Object... objects) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object object : objects) {
            if (object != null) {
                stringBuilder.append(object);
            }
        }
        return stringBuilder.toString().hashCode();
    }
}

/*
 * Returns the first artist's name from a list, or the given default when the list is empty; a null
 * list throws.
 */
package dordara.paradox.utils;

import java.util.List;

import dordara.paradox.data.entity.ArtistInfo;

public class EntityUtils {
    public static String firstOrDefault(List<ArtistInfo> collection, String def) {
        if (collection.size() == 0) return def;
        return collection.get(0).getName();
    }
}

/*
 * Loads a native library with System.loadLibrary, logging before and after under the IJKMEDIA tag.
 * Any Throwable, including UnsatisfiedLinkError, is caught and its stack printed, so a failure
 * shows up as a false return rather than an exception.
 */
package tv.danmaku.ijk.media.player;

import android.util.Log;

final class d_2 implements IjkLibLoader {
    @Override
    public boolean loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
        boolean loaded = true;
        try {
            Log.e("IJKMEDIA", "sLocalLibLoader = " + libName);
            System.loadLibrary(libName);
            Log.e("IJKMEDIA", "sLocalLibLoader finish = " + libName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            loaded = false;
        }

        return loaded;
    }
}

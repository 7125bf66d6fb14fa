/*
 * Holds private make-script error codes in the 2000 range, a material-count-check flag of 0, and a
 * Void constant.
 */
package com.tencent.intoo.effect.movie;

public final class MakeScriptErrorCodes {
    private static final int MAKE_SCRIPT_ERROR_INVALID_EFFECT = 2001;
    private static final int MAKE_SCRIPT_ERROR_UNKNOWN = 2002;
    private static final int MAKE_SCRIPT_ERROR_INVALID_ASSETS = 2000;
    private static final int DISABLE_MATERIAL_COUNT_CHECK = 0;
    private static final Void USE_AUTO_GENERATE_BEAT_POINT = null;

    /**
     * Always returns null, because Void has no instances and null is its only possible value.
     */
    public static final Void getUseAutoGenerateBeatPoint() {
        return USE_AUTO_GENERATE_BEAT_POINT;
    }
}

package com.tencent.intoo.effect.movie;

@kotlin.Metadata(d1 = "\0\u0010\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0010\u0001\n\0\"\u000e\u0010\0\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\"\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007", d2 = {"DISABLE_MATERIAL_COUNT_CHECK",
        "", "MAKE_SCRIPT_ERROR_INVALID_ASSETS", "MAKE_SCRIPT_ERROR_INVALID_EFFECT", "MAKE_SCRIPT_ERROR_UNKNOWN",
        "USE_AUTO_GENERATE_BEAT_POINT", "", "lib_movie_release"}, k = 2, mv = {1, 1, 15}, bv = {1, 0, 3})
public final class MakeScriptErrorCodes {
    private static final int MAKE_SCRIPT_ERROR_INVALID_EFFECT = 2001;
    private static final int MAKE_SCRIPT_ERROR_UNKNOWN = 2002;
    private static final int MAKE_SCRIPT_ERROR_INVALID_ASSETS = 2000;
    private static final int DISABLE_MATERIAL_COUNT_CHECK = 0;
    private static final Void USE_AUTO_GENERATE_BEAT_POINT = null;

    public static final Void getUseAutoGenerateBeatPoint() {
        return USE_AUTO_GENERATE_BEAT_POINT;
    }
}

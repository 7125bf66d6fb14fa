package com.tencent.intoo.effect.movie;

@kotlin.Metadata(d1 = "\0\n\n\0\n\u0002\u0010\b\n\u0002\b\u0002\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0003", d2 = {"PARSE_ANU_EFFECT_FAIL",
        "", "PARSE_ANU_EFFECT_UNKNOWN", "lib_movie_release"}, k = 2, mv = {1, 1, 15}, bv = {1, 0, 3})
public final class ParseErrorCodes {
    public static final int PARSE_ANU_EFFECT_FAIL = 1000;
    public static final int PARSE_ANU_EFFECT_UNKNOWN = 1001;
}

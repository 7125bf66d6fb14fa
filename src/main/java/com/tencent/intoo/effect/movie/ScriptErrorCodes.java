package com.tencent.intoo.effect.movie;

@kotlin.Metadata(d1 = "\0\b\n\0\n\u0002\u0010\b\n\0\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0002", d2 = {"ERROR_ILLEGAL_SCRIPT",
        "", "lib_movie_release"}, k = 2, mv = {1, 1, 15}, bv = {1, 0, 3})
public final class ScriptErrorCodes {
    public static final int ERROR_ILLEGAL_SCRIPT = 1;
}

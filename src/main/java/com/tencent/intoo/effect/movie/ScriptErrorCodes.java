/*
 * Holds one script error code, 1, for an illegal script.
 */
package com.tencent.intoo.effect.movie;

public final class ScriptErrorCodes {
    public static final int ERROR_ILLEGAL_SCRIPT = 1;
}

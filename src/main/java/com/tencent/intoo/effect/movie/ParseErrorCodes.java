/*
 * Parse failure codes for effects: 1000 for failure and 1001 for unknown.
 */
package com.tencent.intoo.effect.movie;

public final class ParseErrorCodes {
    public static final int PARSE_ANU_EFFECT_FAIL = 1000;
    public static final int PARSE_ANU_EFFECT_UNKNOWN = 1001;
}

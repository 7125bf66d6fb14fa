/*
 * Holds private constants: a TAG string and two integer caps, ROW_COUNT_MAX of 10 and
 * WORD_COUNT_MAX of 20.
 */
package com.tencent.intoo.effect.caption;

public final class TextFilterConstants {
    private static final String TAG = "TextFilter";
    private static final int ROW_COUNT_MAX = 10;
    private static final int WORD_COUNT_MAX = 20;
}

/*
 * Holds a single private TAG string constant, visible only inside this class.
 */
package com.tencent.intoo.effect.caption;

public final class TextProcessorConstants {
    private static final String TAG = "TextProcessor";
}

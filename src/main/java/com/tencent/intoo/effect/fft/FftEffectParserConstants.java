/*
 * Holds a single private TAG string constant, visible only inside this class.
 */
package com.tencent.intoo.effect.fft;

public final class FftEffectParserConstants {
    private static final String TAG = "FftEffectParser";
}

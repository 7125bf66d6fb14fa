package com.tencent.karaoke.audiobasesdk.audiofx;

/**
 * Stand-in for the karaoke audio base SDK's effect constants: the ids of the ten equalizer bands
 * (id 0 selects an equalizer type, id 11 is dark/bright).
 */
public class AudioEffectConstant {
    public static final int[] EqualizerParamBandId = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
}

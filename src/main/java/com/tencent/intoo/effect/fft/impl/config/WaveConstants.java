/*
 * Holds a single private constant naming the JSON file waveGroup.json.
 */
package com.tencent.intoo.effect.fft.impl.config;

public final class WaveConstants {
    private static final String WAVE_GROUP_FILE = "waveGroup.json";
}

package com.tencent.intoo.effect.fft.impl.config

/**
 * waveGroup.json of an fft effect pack: the wave effects it offers. Each names its shader file
 * (shaderPath, checked to exist; fileName, the file that is read) and how fast the bars fall.
 */
class FftConfigGroup(val entries: List<Entry>?) {
    class Entry(val shaderPath: String?, val fileName: String?, val fallSpeed: Float)
}

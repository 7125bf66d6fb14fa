package com.tencent.karaoke.recordsdk.media;

/**
 * Receives a player's decoded data of one channel (accompaniment or original), the sample
 * positions it covers, and the end of decoding.
 */
public interface OnDecodeListener {
    void onDecode(byte[] buffer, int size);

    void onSamples(int from, int numSamples);

    void onDecodeEnd();
}

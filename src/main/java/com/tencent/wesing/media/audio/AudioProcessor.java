/*
 * Declares an audio processing contract: beat-count and byte-buffer process overloads, flush, and
 * a latency query.
 */
package com.tencent.wesing.media.audio;

import java.nio.ByteBuffer;

public interface AudioProcessor {
    int process(int detectedBeat, int currentBeat, int totalBeats, int adjustedLatency);

    int process(ByteBuffer inputBuffer, int inputSize, ByteBuffer outputBuffer);

    void flush();

    int getLatency();
}

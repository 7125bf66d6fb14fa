package com.tencent.karaoke.encodesdk;

/**
 * Stand-in for the karaoke encode SDK's native FDK AAC encoder: compresses nothing; each block of
 * PCM it is given goes to the listener as one frame.
 */
public class FdkAacEncoder extends AbstractAacEncoder {

    private boolean initialized;

    public int init(int numChannels, int sampleRate, int bitRate, int frameLength) {
        initialized = numChannels > 0 && sampleRate > 0;
        return initialized ? 0 : -1;
    }

    public int aacEncode(byte[] pcm, int size) {
        if (!initialized) {
            return -1;
        }
        return listener == null ? 0 : listener.onAacDataRecv(pcm, size);
    }

    public void release() {
        initialized = false;
        listener = null;
    }
}

package com.tencent.karaoke.decodesdk;

/**
 * Stand-in for the karaoke decode SDK (native, not available here): a decoder of compressed
 * audio into 16-bit PCM. Times in milliseconds.
 */
public interface AudioDecoder {

    /**
     * @return 0 on success, a negative code otherwise
     */
    int init(String path, boolean flag);

    /**
     * Decodes up to size bytes of PCM into buffer.
     *
     * @return the bytes written, 0 at the end of the source, a negative code on error
     */
    int decode(int size, byte[] buffer);

    /**
     * @return the time actually reached
     */
    int seekTo(int timeMillis);

    int getCurrentTime();

    /**
     * Bytes of PCM in one decoded frame.
     */
    int getFrameSize();

    M4AInformation getAudioInformation();

    void release();
}

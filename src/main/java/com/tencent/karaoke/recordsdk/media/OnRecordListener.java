package com.tencent.karaoke.recordsdk.media;

/**
 * Told of recorded PCM data (16-bit stereo, 44.1 kHz) with its byte offset in the recording, and
 * of the recording's end with its length in bytes. Called on the record thread.
 */
public interface OnRecordListener {
    void onRecord(byte[] buffer, int count, int offset);

    void onStop(int recordLength);
}

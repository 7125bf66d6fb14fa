/*
 * Immutable value carrying one seek request: the target position, whether a play delay is needed,
 * the record delay and the callback to notify; toString prints all four fields.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import com.tencent.karaoke.recordsdk.media.SeekCallback;

public class PlaySeekRequest {
    public final int seekPosition;
    public final boolean needPlayDelay;
    public final int recordDelay;
    public final SeekCallback listener;

    public PlaySeekRequest(int seekPosition, boolean needPlayDelay, int recordDelay, SeekCallback listener) {
        this.seekPosition = seekPosition;
        this.listener = listener;
        this.needPlayDelay = needPlayDelay;
        this.recordDelay = recordDelay;
    }

    @Override
    public String toString() {
        return "PlaySeekRequest[" + "seekPosition: " + seekPosition + ", needPlayDelay: " + needPlayDelay +
                ", recordDelay: " + recordDelay + ", listener: " + listener + "]";
    }
}

package com.tencent.karaoke.recordsdk.media;

import com.tencent.karaoke.decodesdk.M4AInformation;

/**
 * Told when a sing or a playback is prepared, with what the source holds. Called on the service's
 * worker thread.
 */
public interface InfoCallback {
    void onPrepared(M4AInformation information);
}

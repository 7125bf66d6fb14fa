package com.tencent.karaoke.recordsdk.media;

/**
 * Told when singing has actually started (or resumed), once the recorder and the accompaniment
 * run. Called on the main thread.
 */
public interface CompletionListener {
    void onSingStart();
}

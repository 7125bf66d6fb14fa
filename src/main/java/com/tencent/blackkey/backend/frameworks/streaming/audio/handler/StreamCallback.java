/*
 * Lets a streaming caller decide, from a kilobyte count and the song's extra args, whether to keep
 * going.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.handler;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;

public interface StreamCallback {
    boolean shouldContinue(int numKb, QQMusicStreamingExtraArgs extraArgs);
}

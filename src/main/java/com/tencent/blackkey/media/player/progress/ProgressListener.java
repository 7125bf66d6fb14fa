/*
 * Callback that receives a single long value on each progress report.
 */
package com.tencent.blackkey.media.player.progress;

public interface ProgressListener {
    void onProgress(long max);
}

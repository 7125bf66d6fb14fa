/*
 * Decides whether a failed read should be retried. Only an IOException whose cause is an
 * HttpReadException with result state -12 qualifies, at most once per uri, and the method then
 * returns a 1000 ms delay; otherwise it returns -1. Setting a different uri resets the count,
 * while setting the same uri again keeps it.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.handler;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.tencent.blackkey.media.player.exceptions.HttpReadException;

import java.io.IOException;

/**
 * 读取失败且结果状态为 -12 时，对同一 uri 重试一次
 */
public class HttpRetryPolicy {
    private static final int MAX_RETRY_COUNT = 1;

    @Nullable
    private Uri uri;

    private int retryCount;

    public long getRetryDelay(IOException exception) {
        Throwable prev = exception.getCause();
        if (!(prev instanceof HttpReadException)) {
            return -1L;
        }

        if (((HttpReadException) prev).getResultState() == -12 && retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            return 1_000;
        } else {
            return -1L;
        }
    }

    public void setUri(Uri uri) {
        // On the first call this.uri is null, so equals is false and the count resets.
        if (!uri.equals(this.uri)) {
            retryCount = 0;
        }
        this.uri = uri;
    }
}

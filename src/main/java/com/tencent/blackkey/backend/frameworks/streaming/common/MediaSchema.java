package com.tencent.blackkey.backend.frameworks.streaming.common;

import android.net.Uri;

import org.jetbrains.annotations.NotNull;

/**
 * getSchema must never return null, and getMediaKey always receives a non-null Uri.
 */
public interface MediaSchema {

    @NotNull
    String getSchema();

    long getMediaKey(@NotNull Uri uri);
}

/*
 * Receives each encoded video chunk: its bytes, valid length and duration.
 */
package com.tencent.wesing.media.codec;

import org.jetbrains.annotations.NotNull;

/**
VideoEncodeCallback
*/

public interface IVideoEncodeCallback {
    public void onEncode(@NotNull byte[] data, int length, final long duration);
}

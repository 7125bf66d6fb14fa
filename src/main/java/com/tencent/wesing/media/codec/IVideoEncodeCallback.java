package com.tencent.wesing.media.codec;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

/**
VideoEncodeCallback
*/

@Metadata(
        k = 1,
        mv = {1, 1, 16},
        bv = {1, 0, 3},
        d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0012\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\t\n\0\bf\u0018\u00002\u00020\u0001J \u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH&\u00a8\u0006\n",
        d2 = {"Lcom/tencent/wesing/media/codec/IVideoEncodeCallback;",
                "", "onEncode", "", "data", "", "length", "", "duration", "", "wesingmedia_release"}
)
public interface IVideoEncodeCallback {
    public void onEncode(@NotNull byte[] data, int length, final long duration);
}

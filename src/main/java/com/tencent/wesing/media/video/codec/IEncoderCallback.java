package com.tencent.wesing.media.video.codec;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

/**
 * 编码回调接口
 */

@Metadata(
        k = 1,
        mv = {1, 1, 16},
        bv = {1, 0, 3},
        d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0012\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\t\n\0\bf\u0018\u00002\u00020\u0001J\"\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH&\u00a8\u0006\n",
        d2 = {"Lcom/tencent/wesing/media/video/codec/IEncoderCallback;",
                "", "onEncode", "", "data", "", "length", "", "duration", "", "wesingmedia_release"}
)
public interface IEncoderCallback {
    void onEncode(@Nullable byte[] data, int length, long duration);
}

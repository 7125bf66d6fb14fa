/*
 * Receives encoded output bytes, possibly null, with their length and duration.
 */
package com.tencent.wesing.media.video.codec;

import org.jetbrains.annotations.Nullable;

/**
 * 编码回调接口
 */

public interface IEncoderCallback {
    void onEncode(@Nullable byte[] data, int length, long duration);
}

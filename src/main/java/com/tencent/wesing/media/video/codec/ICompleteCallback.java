/*
 * Signals that an encoder has finished stopping, as DefaultEncoder.stop shows.
 */
package com.tencent.wesing.media.video.codec;

/**
 * 编码完成回调
 */

public interface ICompleteCallback {
    void onComplete();
}

/*
 * Callback interface through which a player reports preparation, play/pause and loading changes,
 * errors, position and buffer progress, and extra Bundle messages. Only onErrorCode has a default
 * empty body, so implementers must supply the other eight methods.
 */
package dordara.wave;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface PlayerListener {
    // 准备好了
    void onPrepared3();

    // 播放/暂停状态变更
    void onPlayStateChanged(boolean bizPlaying, int difference);

    // 正在加载改变
    void onLoadingChanged(boolean isLoading);

    // 正在播放变更
    void onPlayingChanged(boolean isPlaying);

    // 播放失败回调
    void onPlayerError(@NonNull PlaybackException error);

    // 进度改变时的回调
    void onPositionChanged(long position);

    // 缓冲时的回调
    void onBufferProgress(long position, long bufferedPosition);

    // 附加信息回调
    void onExtrasReceived(Bundle message);

    // 错误码回调
    default void onErrorCode(int code) {
    }
}

package dordara.wave;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Callbacks from an {@link IMediaPlayer}: play state, loading, buffering, position jumps, source
 * loading, errors and playback reports.
 */
public interface MediaPlayerListener {
    // 播放/暂停状态或播放器状态变更
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    // 正在加载改变
    void onLoadingChanged(boolean isLoading);

    // 缓冲开始/结束
    void onBufferingStateChanged(boolean buffering);

    // 缓冲过于频繁
    void onBufferTooOften();

    // 播放位置跳变(如seek完成)
    void onPositionDiscontinuity(long position);

    // 数据源加载进度
    void onSourceLoadProgress(long position, long sourceLength);

    // 播放失败回调
    void onPlayerError(@NonNull PlaybackException error);

    // 播放报告
    void onPlaybackReportAvailable(@Nullable Bundle bundle);
}

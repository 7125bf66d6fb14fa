/*
 * Connects one online playback session's streaming data source to the playback controller.
 * createDataSource picks a local buffer file and restores any cached range from the first-piece
 * handler. It then builds a QMDataSource whose loader downloads into that file, with a
 * download-limit strategy for the "QQMusicSource" type only, and registers this object as the
 * streaming listener. Buffering, transfer, error and finish callbacks update shared position and
 * buffer-count fields and forward numbered messages to the controller. A background HandlerThread
 * polls those same fields each second to cap or extend downloading. release stops that thread and
 * either keeps the completed buffer file as cache or deletes it.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.apn.ApnUtils;
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService;
import com.tencent.blackkey.backend.frameworks.downloadservice.RequestMsg;
import com.tencent.blackkey.backend.frameworks.streaming.audio.PlaybackController;
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicAudioPlayConfig;
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.backend.frameworks.streaming.audio.encrypt.SourceTypes;
import com.tencent.blackkey.backend.frameworks.streaming.audio.handler.HttpRetryPolicy;
import com.tencent.blackkey.backend.frameworks.streaming.audio.handler.SaveWhenPlayHandler;
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.MediaSourceRegistry;
import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.ErrorReport;
import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.PlayStatConstants;
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.DownloadServiceLoader;
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.OnlinePlayerLimitStrategy;
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.QMDataSource;
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.QQMusicSongLoader;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.common.frameworks.runtime.IModularContext;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.component.storage.StoreMode;
import com.tencent.blackkey.component.storage.StorageFolder;
import com.tencent.blackkey.media.player.FileOperation;
import com.tencent.blackkey.media.player.FileOperationListener;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.PlayerListenerSetter;
import com.tencent.blackkey.media.player.PlayerPropertyListener;
import com.tencent.blackkey.media.player.exceptions.HttpReadException;
import com.tencent.blackkey.media.player.exceptions.NoSpaceException;
import com.tencent.blackkey.media.player.exceptions.StreamSourceException;
import com.tencent.component.song.SongQualityUtil;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.mediaplayer.upstream.CacheSource;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;
import com.tencent.qqmusic.mediaplayer.upstream.SinkWriteException;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages online play logic.
 */
public class OnlinePlayComponent implements PlaybackController.Component, DownloadServiceLoader.RequestModifier, PlayerListenerSetter, StreamingDataSource.Listener {
    /**
     * Application context, handed on to the QQMusicSong loader built in createDataSource.
     */
    @NonNull
    private final Context appContext;
    @NonNull
    private final PlayArgs playArgs;
    /**
     * Receives the numbered messages, the upstream positions and play-error marks; it is also
     * polled by the monitor thread for play state and read position.
     */
    private final
    @NonNull
    PlaybackController playerController;
    /**
     * Download-limit strategy, created only when the source type is "QQMusicSource"; every use is
     * guarded by a null check, so other sources run with no limit and no buffer check loop.
     */
    private final
    @Nullable
    OnlinePlayerLimitStrategy qqSourceLoader;
    /**
     * Inner-storage folder "online_cache" in which buildBufferFileName creates buffer files.
     */
    private final
    @NonNull
    StorageFolder storage;
    private final
    @NonNull
    DownloadService downloadManager;
    /**
     * Takes the resolved URL from uriListener and decides the retry delays in
     * handleStreamingException.
     */
    @NonNull
    private final HttpRetryPolicy retryPolicy;
    /**
     * Receives the buffer file in onStreamingFinished once the data source reports a complete
     * download.
     */
    private final
    @NonNull
    TempFileStore cacheMover;
    /**
     * Runs MonitorHandler; started once by startMonitor and quit in release.
     */
    private final
    @NonNull
    HandlerThread monitorThread;
    /**
     * First-piece handler from the play config; may be null, in which case no cached range is
     * restored or saved and startPosition stays 0.
     */
    private final
    @Nullable
    CacheManager progressTracker;
    /**
     * Player positions at buffering starts, capped at five entries by onBufferStarted.
     */
    private final
    @NonNull
    List<Long> bufferPositions;
    /**
     * Wall-clock time of the last counted buffer start; used for the 200 ms debounce and by the
     * monitor's 7 second decay check.
     */
    private long lastBufferStartTime = 0;
    /**
     * Set and cleared by the buffer callbacks; the monitor only halves bufferCount while this is
     * false.
     */
    private boolean isBuffering = false;
    /**
     * Hands each resolved URI to the retry policy so retries target the current address.
     */
    @NonNull
    private final QQMusicSongLoader.UriCallback uriListener = new QQMusicSongLoader.UriCallback() {
        @Override
        public void onUrlResolved(Uri uri) {
            retryPolicy.setUri(uri);
        }
    };
    /**
     * Set to true by the first unpause and never reset by this class; while true, buffer starts
     * are not counted and the limit strategy is told to skip buffering.
     */
    private boolean skipBuffering;
    @NonNull
    private final QQMusicSongLoader.BundleCallback bundleListener = new QQMusicSongLoader.BundleCallback() {
        @Override
        public void onBundle(Bundle bundle) {
        }
    };

    /**
     * Log tag.
     */
    private static final String TAG = "OnlinePlayComponent";

    //---------------------------
    // 面向外部的状态

    private boolean hasPartialBuffer = false;      // 是否已有部分缓存

    //---------------------------
    // 数据缓冲和上报相关的字段

    private AtomicInteger bufferCount = new AtomicInteger(0);    // 缓冲次数, 每7次卡顿通知一次并重置
    /**
     * Counts every buffer start accepted by onBufferStarted, for statistics; unlike bufferCount it
     * is never reset or halved here.
     */
    private int bufferStartCount;       // 缓冲次数， 上报使用，不自动重置
    /**
     * bufferCount is an AtomicInteger because onBufferStarted increments it while the monitor
     * thread halves it; at this value it is reset and message 14 is sent, so seven counted starts
     * give one message.
     */
    private static final int MAX_BUFFER_COUNT = 7;
    /**
     * The monitor halves bufferCount only after both the last buffer start and its own last
     * halving are more than this many milliseconds ago.
     */
    private static final int CHECK_INTERVAL_MS = 7000;

    //---------------------------
    // 用于音乐播放的浏览状态

    /**
     * 最近一次上游传输的位置
     */
    private long lastUpStreamPosition;
    /**
     * 下载的起始位置
     */
    private long startPosition;

    /**
     * 当前的数据传送位置
     */
    private long lastTransferredBytes;

    /**
     * 传输到达该位置时关闭播放并上报错误
     */
    @Nullable
    private Deadline deadline;
    /**
     * 用于暂存播放报错信息
     */
    @Nullable
    private ErrorReport lastStatistics;
    /**
     * 所有载入的数据，都应当保存在这个文件，
     * 成功下载后会被转存
     *
     * @see SaveWhenPlayHandler
     */
    @NonNull
    private File bufferFile;
    /**
     * 备份的缓存文件, 存在时创建数据源会优先使用
     */
    @Nullable
    private File backupBufferFile;
    /**
     * 切换备份文件的次数, 上限为2
     */
    private int backupFileChangeCount;
    /**
     * The real-time seek table.
     */
    @Nullable
    private SeekTable seekTable;
    /**
     * Current data source, replaced on each createDataSource call; the monitor throws if it is
     * still null once its checks need it.
     */
    @Nullable
    private QMDataSource downloaderDataSource;

    /**
     * Quality category passed to every SongQualityUtil call here, so codes and bitrates are always
     * looked up for playback.
     */
    private static final SongQualityUtil.QualityType QUALITY_TYPE = SongQualityUtil.QualityType.Play;

    /**
     * Builds every collaborator from the modular context and creates a first buffer file name from
     * the file key; createDataSource later picks a new name. The extra args are dereferenced
     * without a check, so they must be present. The limit strategy is initialised with the quality
     * code of the song type and quality.
     */
    public OnlinePlayComponent(@NonNull Context appCtx, @NonNull PlaybackController playController, @NonNull PlayArgs args) {
        this.appContext = appCtx;
        IModularContext context = ContextUtilKt.modularContext(appCtx);

        storage = context.getStorage().getFolder(StoreMode.INNER, "online_cache");
        playerController = playController;
        playArgs = args;

        downloadManager = context.getManager(DownloadService.class);

        QQMusicStreamingExtraArgs streamingExtraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs.class);
        //noinspection ConstantConditions
        bufferFile = new File(buildBufferFileName(streamingExtraArgs.getFileKey()));
        if (args.getSourceType().equals("QQMusicSource")) {
            qqSourceLoader = new OnlinePlayerLimitStrategy(appCtx, downloadManager);
            qqSourceLoader.init(SongQualityUtil.getQualityType(streamingExtraArgs.getSongType(), streamingExtraArgs.getQuality(), QUALITY_TYPE));
        } else {
            qqSourceLoader = null;
        }
        monitorThread = new HandlerThread("OnlinePlayComponent_Monitor");

        bufferPositions = new ArrayList<>();
        retryPolicy = new HttpRetryPolicy();
        cacheMover = new SaveWhenPlayHandler(playArgs);

        progressTracker = context.getConfig(QQMusicAudioPlayConfig.class).createFirstPieceHandler(context, playArgs);
    }

    /**
     * Marks buffering and always forwards message 1, unless the start is debounced. Only in play
     * state 1 and before the first unpause is the start counted: starts less than 200 ms apart are
     * dropped, e.g. starts at 1000 ms and 1150 ms keep only the first, and the second returns
     * before message 1. A counted start records the position, pauses the limit strategy and bumps
     * bufferCount.
     */
    @Override
    public void onBufferStarted(final long position) {
        isBuffering = true;
        if (playerController.getPlayState() == 1 && !skipBuffering) {
            final long lastBufferTime = System.currentTimeMillis();
            if (lastBufferTime - lastBufferStartTime < 200) {
                return;
            }
            lastBufferStartTime = lastBufferTime;
            ++bufferStartCount;
            Logger.warn(TAG, "[onBufferStarted] enter. count: " + bufferStartCount);

            if (bufferPositions.size() < 5) {
                bufferPositions.add(playerController.getCurrentPosition());
            }
            if (qqSourceLoader != null) {
                qqSourceLoader.onPause();
            }
            // At the seventh counted start the counter goes back to 0 before message 14 is sent,
            // so the next message needs seven more starts unless the monitor has halved the count
            // in between.
            if (bufferCount.incrementAndGet() >= MAX_BUFFER_COUNT) {
                bufferCount.set(0);
                playerController.sendMessage(14, 0, 0, null);
            }
        }
        playerController.sendMessage(1, 0, 0, null);
    }

    /**
     * Clears the buffering flag that the monitor checks and forwards message 2; bufferCount is
     * left unchanged.
     */
    @Override
    public void onBufferEnded() {
        Logger.warn(TAG, "[onBufferEnded] enter. count: " + bufferCount.get() + ", totalCount: " + bufferStartCount);
        isBuffering = false;
        playerController.sendMessage(2, 0, 0, null);
    }

    /**
     * New upstream data cancels any pending deadline, because the loader is delivering again. The
     * position and length go to the controller, and the range is saved to the first-piece handler
     * only while the cache is valid.
     */
    @Override
    public void onUpStreamTransfer(long position, long length) {
        if (deadline != null) {
            deadline = null;
            Logger.info(TAG, "[onUpStreamTransfer] deadline cleared.");
        }

        lastUpStreamPosition = position;
        playerController.setUpStreamPosition(position);
        playerController.setUpStreamLength(length);
        if (!playerController.isCacheInvalid()) {
            if (progressTracker != null) {
                progressTracker.saveCacheRange(bufferFile, position, length);
            }
        }
        playerController.sendMessage(7, 0, 0, null);
    }

    /**
     * Sorts the failure by the type of its cause and turns the StreamErrorResult into a return
     * value: the retry delay in ms when one is requested, otherwise -1. Results are checked in a
     * fixed order: restart now, then retry, then a deadline, then an immediate error report.
     */
    @Override
    public long onStreamingError(final IOException e) {
        Logger.errorWithThrowable(TAG, "[onStreamingError] enter. lastUpStreamTransferPosition: " + lastUpStreamPosition, e);
        playerController.sendMessage(2, 0, 0, null);

        playerController.onStreamingStopped();

        // Snapshot of the last upstream position; the deadline handlers build their stop position
        // from it.
        final long position = this.lastUpStreamPosition;
        final Throwable cause = e.getCause();
        final StreamErrorResult result;
        if (cause instanceof NoSpaceException) {
            result = handleNoSpaceException((NoSpaceException) cause);
        } else if (cause instanceof SinkWriteException) {
            result = handleSinkWriteException((SinkWriteException) cause, position);
        } else if (cause instanceof StreamSourceException) {
            result = handleStreamSourceException((StreamSourceException) cause);
        } else {
            // Normal handling.
            result = handleStreamingException(e, position);
        }

        // A restart wins over every other field; playback is restarted and no retry is requested.
        if (result.closeNow) {
            Logger.warn(TAG, "[onStreamingError] play must be closed now because of restarting.");
            playerController.restartPlay();
            return -1;
        } else if (result.retryDelayMs > 0) {
            Logger.warn(TAG, "[onStreamingError] retry in %d ms.", result.retryDelayMs);
            return result.retryDelayMs;
        } else if (result.deadline != null) {
            deadline = result.deadline;
            Logger.warn(TAG, "[onStreamingError] A deadline is set: " + deadline);
            return -1;
        } else if (result.errorReport != null) {
            Logger.error(TAG, "[onStreamingError] play must be closed now because of exception: " + e);
            setStatistics(result.errorReport);
            return -1;
        }
        return -1;
    }

    /**
     * Clears any deadline, forwards message 4 and hands the buffer file to the cache mover only
     * when the cache is valid and the data source reports a complete download; otherwise the file
     * is left for release to handle.
     */
    @Override
    public void onStreamingFinished() {
        if (deadline != null) {
            deadline = null;
            Logger.info(TAG, "[onStreamingFinished] deadline cleared.");
        }

        playerController.sendMessage(4, 0, 0, null);

        if (!playerController.isCacheInvalid()) {
            if (downloaderDataSource != null && downloaderDataSource.isComplete()) {
                cacheMover.addFile(bufferFile);
            }
        }

        playerController.onStreamingStopped();
    }

    @Override
    public void onStreamingPaused() {
        playerController.sendMessage(3, 0, 0, null);
    }

    /**
     * Records the end of the last read, which the monitor's look-ahead uses. A read ending exactly
     * at the total length never triggers the deadline. Otherwise reaching or passing the deadline
     * position reports its stored error. Example: a deadline at 50001 fires on a read with offset
     * 49000 and size 1001.
     */
    @Override
    public void onBytesTransferred(long offset, long size) {
        long currentPosition = offset + size;
        lastTransferredBytes = currentPosition;
        if (currentPosition == playerController.getTotalLength()) {
            return;
        }

        Deadline deadline = this.deadline;
        if (deadline != null && currentPosition >= deadline.position) {
            Logger.warn(TAG, "[onBytesTransferred] deadline reached. close now!");
            this.deadline = null;
            setStatistics(deadline.errorReport);
        }
    }

    /**
     * Same deadline check as onBytesTransferred, but lastTransferredBytes is not updated for
     * failed transfers.
     */
    @Override
    public void onBytesTransferError(long offset, long size, long retryInterval) {
        long currentPosition = offset + size;
        if (currentPosition == playerController.getTotalLength()) {
            return;
        }

        Deadline deadline = this.deadline;
        if (deadline != null && currentPosition >= deadline.position) {
            Logger.warn(TAG, "[onBytesTransferError] deadline reached. close now!");
            this.deadline = null;
            setStatistics(deadline.errorReport);
        }
    }

    @Override
    public void onPlayerSeeked() {
        playerController.sendMessage(5, 0, 0, null);
    }

    /**
     * Reports the pending deadline's error, if any, without clearing the deadline.
     */
    @org.jetbrains.annotations.Nullable
    @Override
    public Throwable getPlayError() {
        Deadline deadline = this.deadline;
        if (deadline == null) {
            return null;
        }
        if (deadline.errorReport == null) {
            return null;
        }
        return this.deadline.errorReport.getThrowable();
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public PlayStatConstants.PlayType getPlayType() {
        return PlayStatConstants.PlayType.ONLINE;
    }

    /**
     * Drops the previous error so the statistics of the new play start empty, then makes the
     * controller's before- and after-start calls.
     */
    @Override
    public void onPlayStarted() {
        lastStatistics = null;
        stopMonitor();
    }

    /**
     * Stopping play is what starts the monitor thread and creates the seek table.
     */
    @Override
    public void onPlayStopped() {
        startMonitor();
    }

    /**
     * Only an unpause has an effect: it sets skipBuffering, which stays set from then on.
     */
    @Override
    public void onPauseChanged(int state, boolean isPause) {
        if (!isPause) {
            skipBuffering = true;
        }
    }

    /**
     * While the cache is invalid, each position update passes the play args to the first-piece
     * handler again.
     */
    @Override
    public void onPositionChanged(int currentPosition, int duration) {
        if (playerController.isCacheInvalid() && progressTracker != null) {
            progressTracker.setHost(playArgs);
        }
    }

    @Override
    public void onSourceReady() {
        // ignore it!
    }

    @Override
    public void onSourceProgress(long writeBytes, long totalBytes) {

    }

    @Override
    public void onSourceClosed() {

    }

    @Override
    public void onSourceError() {

    }

    @Override
    public void onSourceRetry() {

    }

    /**
     * Pushes the play statistics: second-cache count is 1 if any buffer start was counted, clipped
     * is 1 only when the limit strategy is both enabled and active, and the first-buffer state is
     * PART when createDataSource found a cache limit. Error fields are sent only if an error was
     * stored since the last play start, and the listener is then forwarded to the data source.
     */
    @Override
    public void setPropertyListener(@NonNull PlayerPropertyListener listener) {
        listener.onValueChanged(PlayStatConstants.INSTANCE.getSecondCacheCount(), bufferStartCount > 0 ? 1 : 0);
        int clipValue = 0;

        boolean applyQQLimit = qqSourceLoader != null && qqSourceLoader.isLimitEnabled() && qqSourceLoader.shouldLimit();
        if (applyQQLimit) {
            clipValue = 1;
        }

        listener.onValueChanged(PlayStatConstants.INSTANCE.getClipped(), clipValue);
        listener.onValueChanged(PlayStatConstants.INSTANCE.getHasFirstBuffer(), (hasPartialBuffer ? PlayStatConstants.BufferType.PART : PlayStatConstants.BufferType.NONE).getStateValue());
        if (lastStatistics != null) {
            listener.onValueChanged(PlayStatConstants.INSTANCE.getError(), lastStatistics.getError());
            listener.onValueChanged(PlayStatConstants.INSTANCE.getErrorCode(), lastStatistics.getErrorCode());
        }
        QQMusicStreamingExtraArgs extraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs.class);
        if (extraArgs != null) {
            int qualityCode = SongQualityUtil.getQualityType(extraArgs.getSongType(), extraArgs.getQuality(), QUALITY_TYPE);
            listener.onValueChanged(PlayStatConstants.INSTANCE.getUrl(), PlayStatConstants.INSTANCE.getSongQualityTypesStat(qualityCode));
        }
        if (downloaderDataSource != null) {
            downloaderDataSource.setPropertyListener(listener);
        }
    }

    /**
     * While the cache is invalid, a file operation with code 6 is reported for the buffer file
     * path before the listener is forwarded to the data source.
     */
    @Override
    public void setFileOperationListener(@NonNull FileOperationListener listener) {
        if (playerController.isCacheInvalid()) {
            listener.onFileOperation(new FileOperation(bufferFile.getAbsolutePath(), 6));
        }

        if (downloaderDataSource != null) {
            downloaderDataSource.setFileOperationListener(listener);
        }
    }

    /**
     * A replay also resets the controller for replay. Otherwise the order is to quit the monitor
     * thread, then keep or delete the buffer file, then detach this listener so late data-source
     * callbacks no longer reach the component.
     */
    @Override
    public void release(boolean isReplay) {
        if (isReplay) {
            stopPlayerMonitor();
        }
        stopMonitorThread();
        finishCacheStage();
        if (downloaderDataSource != null) {
            downloaderDataSource.setListener((StreamingDataSource.Listener) null);
        }
    }


    /**
     * Lets the limit strategy adjust each download request with the start position, the duration
     * and the skip-buffering flag; the same request object is returned.
     */
    @Override
    public RequestMsg modify(RequestMsg set) {
        if (qqSourceLoader != null) qqSourceLoader.processDownloadLimit(set, startPosition, playerController.getDuration(), skipBuffering);
        return set;
    }

    /**
     * Called for each new source. A pending backup buffer file is used once and then cleared;
     * otherwise a fresh file name is built. The cached range, start offset and limit come from the
     * first-piece handler, the file and its folders are created if missing, and the data source is
     * built with this object as listener.
     */
    @Override
    @NonNull
    public IDataSource createDataSource() throws DataSourceException {
        // 确定数据缓存文件
        QQMusicStreamingExtraArgs extraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs.class);

        if (backupBufferFile != null) {
            bufferFile = backupBufferFile;
            backupBufferFile = null;
            Logger.info(TAG, "[createDataSource] using backupBufferFile: " + bufferFile);
        } else {
            //noinspection ConstantConditions
            bufferFile = new File(buildBufferFileName(extraArgs.getFileKey()));
        }

        // Without a first-piece handler these stay 0, so the data source starts with no limit and
        // no buffered range.
        long lastBufferedPosition = 0L;
        int limit = 0;
        if (progressTracker != null) {
            Pair<Long, Long> cache = progressTracker.getCachedRange(bufferFile);
            lastBufferedPosition = cache.second;
            // Downloading resumes at the larger of the handler's cache size and the start of the
            // cached range, e.g. a cache size of 2000 and a range starting at 5000 give 5000.
            startPosition = Math.max(progressTracker.getCacheSize(), cache.first);
            // The long limit is narrowed to int; hasPartialBuffer is true only for a positive
            // limit.
            limit = (int) progressTracker.getCacheLimit();
            hasPartialBuffer = limit > 0;
        } else {
            startPosition = 0;
            hasPartialBuffer = false;
        }
        // A missing file is created together with its parent folders; any failure becomes a
        // DataSourceException so the player does not start without a sink.
        if (!bufferFile.exists()) {
            try {
                if (!bufferFile.getParentFile().exists() && !bufferFile.getParentFile().mkdirs()) {
                    throw new DataSourceException(-1, "failed to create buffer file!", null);
                }
                if (!bufferFile.createNewFile()) {
                    throw new DataSourceException(-1, "failed to create buffer file!", null);
                }
            } catch (IOException e) {
                throw new DataSourceException(-1, "failed to create buffer file!", e);
            }
        }

        //构建新的MediaSource

        final Single<StreamingRequest> sourceSingle = Single.fromCallable(new Callable<StreamingRequest>() {
            @Override
            public StreamingRequest call() throws Exception {
                return createSource();
            }

            public StreamingRequest createSource() throws Exception {
                StreamingRequest mediaSource = (StreamingRequest) MediaSourceRegistry.getSource(playArgs.getSourceType()).createDataSource(playArgs);
                QQMusicStreamingExtraArgs extraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs.class);
                if (extraArgs != null) {
                    extraArgs.setStreamingRequest(mediaSource);
                }
                return mediaSource;
            }
        });

        // Single.fromCallable defers source creation until a loader subscribes; each subscription
        // builds a new request from the registry and stores it in the extra args.
        if (playArgs.getSourceType().equals("QQMusicSource")) {
            final QQMusicSongLoader.LoaderFactory downloadLoaderFactory = new QQMusicSongLoader.LoaderFactory() {
                @Override
                public Loader create(DownloadServiceLoader.LoaderCallback callback, Single<StreamingRequest> sourceSingle) {
                    // An existing non-empty file marks its bytes as cached, e.g. a 4096 byte file
                    // gives the range 0 to 4095.
                    if (bufferFile.length() > 0) {
                        callback.setCachedRange(0, bufferFile.length() - 1);
                    }
                    // This component is passed as the request modifier, so every request from this
                    // loader goes through modify and the limit strategy.
                    return new DownloadServiceLoader(downloadManager, sourceSingle, bufferFile, callback, OnlinePlayComponent.this);
                }
            };

            Loader.Factory loaderFactory = new Loader.Factory() {
                @Override
                public Loader createLoader(Loader.Listener callback) {
                    return new QQMusicSongLoader(appContext, playArgs, sourceSingle, callback, downloadLoaderFactory, uriListener, bundleListener);
                }
            };

            // The quality codes listed force AAC or FLAC; any other code falls back to the data
            // source's own detection.
            downloaderDataSource = new QMDataSource(bufferFile, loaderFactory, SourceTypes.resolveSourceType(playArgs), limit, lastBufferedPosition) {
                @Override
                public AudioFormat.AudioType getAudioType() throws IOException {
                    int qualityCode = SongQualityUtil.getQualityType(extraArgs.getSongType(), extraArgs.getQuality(), QUALITY_TYPE);
                    switch (qualityCode) {
                        case 2:
                        case 5:
                        case 12:
                        case 13:
                        case 14:
                            return AudioFormat.AudioType.AAC;
                        case 8:
                        case 20:
                            return AudioFormat.AudioType.FLAC;
                        default:
                            return super.getAudioType();
                    }
                }
            };
        } else {
            // Non-"QQMusicSource" types use a simple loader on the same Single, with source type 0
            // and no limit strategy.
            SimpleLoaderFactory simpleFactory = new SimpleLoaderFactory(bufferFile, sourceSingle.toObservable());
            downloaderDataSource = new QMDataSource(bufferFile, simpleFactory, 0, limit, lastBufferedPosition);
        }
        // Registering here routes every streaming callback of the new source to this component.
        downloaderDataSource.setListener(this);

        Logger.info(TAG, "[createDataSource] create QMDataSource for playArgs: " + playArgs + ", bufferFile: " + bufferFile);
        return downloaderDataSource;
    }

    /**
     * These values must equal MonitorHandler's MSG_BUFFER_CHECK and MSG_SEEK_CHECK, because
     * startMonitor sends these constants and the handler switches on its own.
     */
    private static final int CHECK_BUFFER_MSG = 1;
    private static final int CHECK_SEEK_MSG = 2;

    @Nullable
    @Override
    public CacheSource getCacheSource() {
        return null;
    }

    /**
     * Returns the bitrate from SongQualityUtil, not the quality code; the extra args must not be
     * null.
     */
    private int getQualityCode() {
        QQMusicStreamingExtraArgs extraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs.class);
        return SongQualityUtil.getBitrateFromQuality(extraArgs.getSongType(), extraArgs.getQuality(), QUALITY_TYPE);
    }

    /**
     * Marks the play as failed, sends message 6 with the throwable, and keeps the report for
     * setPropertyListener.
     */
    private void setStatistics(@NonNull ErrorReport statistics) {
        playerController.markPlayError();
        playerController.sendMessage(6, 0, 0, statistics.getThrowable());
        this.lastStatistics = statistics;
    }

    private void stopMonitor() {
        playerController.beforePlayStart();
        playerController.afterPlayStart();
    }

    /**
     * The seek table is created once, only when a limit strategy exists, and is passed on even if
     * creation failed and it is null. The HandlerThread starts only while its state is NEW; after
     * quitSafely it cannot be started again, so a later call does nothing. getLooper waits until
     * the looper is ready, and the two first messages start both polling loops.
     */
    private void startMonitor() {
        if (seekTable == null && qqSourceLoader != null) {
            seekTable = createSeekTable();
            if (seekTable == null) {
                Logger.warn(TAG, "[initiateMonitor] failed to create seekTable!");
            }
            qqSourceLoader.setSeekTable(seekTable);
        }
        if (monitorThread.getState() == Thread.State.NEW) {
            monitorThread.start();
            Looper looper = monitorThread.getLooper();
            if (looper != null) {
                Handler handler = new MonitorHandler(looper, new WeakReference<>(this));
                handler.sendEmptyMessage(CHECK_BUFFER_MSG);
                handler.sendEmptyMessage(CHECK_SEEK_MSG);
            }
        }
    }

    /**
     * Resets the controller for a replay and marks streaming stopped.
     */
    private void stopPlayerMonitor() {
        playerController.resetForReplay();
        playerController.onStreamingStopped();
    }

    /**
     * quitSafely lets messages already due run, then ends both polling loops.
     */
    private void stopMonitorThread() {
        monitorThread.quitSafely();
    }

    /**
     * An invalid cache leaves the buffer file untouched; a valid one is kept or deleted by
     * moveToCacheIfValid.
     */
    private void finishCacheStage() {
        if (!playerController.isCacheInvalid()) {
            moveToCacheIfValid();
        }
    }

    /**
     * 下载完整时转存缓存文件，否则删除。
     */
    private void moveToCacheIfValid() {

        // Reads the field into a local once so the rest of the method works on one file.
        File bufferFile = this.bufferFile;
        Logger.info(TAG, "[startMoveToCacheIfValid] enter. bufferFile: " + bufferFile);

        boolean delete = true;
        // A complete download is stored in the source config under these play args and kept; in
        // every other case the file is deleted if it exists, and a failed delete is only logged.
        if (downloaderDataSource != null && downloaderDataSource.isComplete()) {
            MediaSourceRegistry.getSource(playArgs.getSourceType()).getConfig().put(playArgs, bufferFile);
            delete = false;
        }

        if (delete && bufferFile.exists()) {
            if (!bufferFile.delete()) {
                Logger.warn(TAG, "[startMoveToCacheIfValid] failed to delete buffer file: " + bufferFile);
            }
        }
    }

    /**
     * If the switch to a backup file succeeds, playback restarts; otherwise the error is reported
     * at once with the buffer file path.
     */
    @NonNull
    private StreamErrorResult handleNoSpaceException(@NonNull NoSpaceException e) {
        Logger.info("OnlinePlayComponent", "[handleNoSpaceException] enter: " + e);
        if (changeToBackupBufferFile()) {
            return new StreamErrorResult(true, -1, null, null);
        }
        return new StreamErrorResult(false, -1, null, new NoSpaceException(bufferFile.getAbsolutePath()));
    }

    /**
     * If the switch to a backup file succeeds, playback restarts; otherwise a deadline at the last
     * upstream position lets buffered data play before the error is reported.
     */
    @NonNull
    private StreamErrorResult handleSinkWriteException(@NonNull SinkWriteException e, long position) {
        Logger.info("OnlinePlayComponent", "[handleSinkWriteException] enter: " + e);
        if (changeToBackupBufferFile()) {
            return new StreamErrorResult(true, -1, null, null);
        }
        return new StreamErrorResult(false, -1, new Deadline(e, position), null);
    }

    /**
     * Errors raised by the stream source itself are reported at once with no retry.
     */
    @NonNull
    private StreamErrorResult handleStreamSourceException(@NonNull StreamSourceException e) {
        Logger.warn(TAG, "[handleStreamSourceException] enter: " + e);
        return new StreamErrorResult(false, -1, null, e);
    }

    /**
     * Every call tells the limit strategy about a network error first. Outside play state 1 the
     * error is reported at once. Otherwise the retry policy gives a delay, and -1 turns into a
     * deadline instead.
     */
    @NonNull
    private StreamErrorResult handleStreamingException(@NonNull IOException e, long position) {
        // 可重试时返回重试延时, 否则设置 deadline

        final Throwable cause = e.getCause();
        if (qqSourceLoader != null) {
            qqSourceLoader.onNetError();
        }

        if (playerController.getPlayState() != 1) {
            Logger.warn(TAG, "[handleStreamingException] player not ready. should not continue!");
            return new StreamErrorResult(false, -1, null, e);
        } else if (cause instanceof HttpReadException) {
            final HttpReadException readException = (HttpReadException) cause;
            readException.getStatusCode();
            // For HTTP read errors the deadline is one past the last upstream position, e.g. 50000
            // gives 50001.
            final Deadline deadline = new Deadline(cause, position + 1);
            // 无网络时不重试
            //noinspection ConstantConditions
            if (!ApnUtils.isNetworkAvailable()) {
                Logger.warn(TAG, "[handleStreamingException] no network. no retry");
                return new StreamErrorResult(false, -1, deadline, null);
            }

            // Without a network the method has already returned a deadline, so the retry policy is
            // asked only while a network is available.
            final long retryDelay = retryPolicy.getRetryDelay(e);
            if (retryDelay == -1) {
                return new StreamErrorResult(false, -1, deadline, null);
            }
            return new StreamErrorResult(false, retryDelay, null, null);
        } else {
            // Other errors are also retried, but their deadline sits at the last upstream position
            // itself.
            long retry = retryPolicy.getRetryDelay(e);
            if (retry == -1) {
                return new StreamErrorResult(false, -1, new Deadline(e, position), null);
            }
            return new StreamErrorResult(false, retry, null, null);
        }
    }

    /**
     * Counts switch attempts up to 2; past that it only logs the limit.
     */
    private boolean changeToBackupBufferFile() {
        Logger.info("OnlinePlayComponent", "[changeToBackupBufferFileAndNotify] enter");

        if (backupFileChangeCount < 2) {
            backupFileChangeCount++;
        } else {
            Logger.info("OnlinePlayComponent", "[changeToBackupBufferFileAndNotify] limit reached: " + backupFileChangeCount);
        }
        return false;
    }

    /**
     * The controller may throw IllegalStateException; that is logged and mapped to null, which
     * startMonitor still passes on.
     */
    @Nullable
    private SeekTable createSeekTable() {
        try {
            return playerController.createSeekTable();
        } catch (IllegalStateException e) {
            Logger.warnWithThrowable(TAG, "[createSeekTable] failed!", e);
            return null;
        }
    }

    /**
     * Joins the file key, the current time in ms and a random int, e.g. "key" + 123456 + 789 gives
     * "key123456789"; a negative random int adds a minus sign. The name is created in the storage
     * folder and its path returned.
     */
    private String buildBufferFileName(String fileName) {
        Random random = new Random();
        String buffer;
        buffer = fileName + System.currentTimeMillis();
        buffer += random.nextInt();
        return storage.mkfile(buffer).toString();
    }

    /**
     * Stop position plus the error to report when reading reaches it; cleared by new upstream
     * data, by finishing, or when it fires.
     */
    private static class Deadline {
        private final ErrorReport errorReport;
        private final long position;

        private Deadline(@NonNull Throwable cause, long position) {
            this.errorReport = new ErrorReport(cause);
            this.position = position;
        }

        @NonNull
        @Override
        public String toString() {
            return "Deadline{" +
                    "errorReport=" + errorReport +
                    ", position=" + position +
                    '}';
        }
    }

    /**
     * At least one action is required: restart now, a retry delay other than -1, a deadline, or a
     * cause; otherwise the constructor throws. A cause is wrapped in an ErrorReport.
     */
    private static class StreamErrorResult {

        private final boolean closeNow;   // 是否关闭当前播放
        private final long retryDelayMs;
        @Nullable
        private final Deadline deadline;
        @Nullable
        private final ErrorReport errorReport;

        private StreamErrorResult(boolean closeNow, long retryDelayMs, @Nullable Deadline deadline, @Nullable Throwable cause) {
            if (closeNow || retryDelayMs != -1 || deadline != null || cause != null) {
                this.closeNow = closeNow;
                this.retryDelayMs = retryDelayMs;
                this.deadline = deadline;
                if (cause != null) {
                    this.errorReport = new ErrorReport(cause);
                } else {
                    this.errorReport = null;
                }
            } else {
                throw new IllegalArgumentException("no error handling!");
            }
        }
    }

    /**
     * Runs both polling loops on the monitor thread; each message posts its next run one second
     * later, and a loop stops when it returns before posting.
     */
    private static class MonitorHandler extends Handler {

        private static final int MSG_BUFFER_CHECK = 1;
        private static final int MSG_SEEK_CHECK = 2;

        /**
         * Held weakly so that the posted messages do not keep the component alive; once it is
         * collected, the next message ends the loop.
         */
        private final WeakReference<OnlinePlayComponent> ownerRef;
        private long lastCheckTime = 0;

        private MonitorHandler(Looper looper, WeakReference<OnlinePlayComponent> ownerRef) {
            super(looper);
            this.ownerRef = ownerRef;
        }

        @Override
        public void handleMessage(Message msg) {
            OnlinePlayComponent component = this.ownerRef.get();
            if (component == null) return;

            PlaybackController controller = component.playerController;
            switch (msg.what) {
                case MSG_BUFFER_CHECK:
                    // Without a limit strategy this returns before posting again, so the buffer
                    // check runs only once for such sources.
                    if (component.qqSourceLoader == null) return;
                    if (component.downloaderDataSource == null) {
                        throw new IllegalStateException("downloaderDataSource is null!");
                    }
                    // Posting the next run here keeps the loop alive through the early returns
                    // below.
                    sendEmptyMessageDelayed(MSG_BUFFER_CHECK, 1000);

                    // When limiting applies but is disabled, seeking to Integer.MAX_VALUE lifts
                    // the cap. Otherwise the strategy computes a cap from duration, bitrate, skip
                    // flag, read position plus one and start offset; a null cap leaves the source
                    // unchanged.
                    if (component.qqSourceLoader.shouldLimit()) {
                        if (!component.qqSourceLoader.isLimitEnabled()) {
                            component.downloaderDataSource.seekTo(Integer.MAX_VALUE);
                            return;
                        }
                        Long tickLimit = component.qqSourceLoader.calcTickLimit(
                                controller.getDuration(),
                                component.getQualityCode(),
                                component.skipBuffering,
                                controller.getReadPosition() + 1,
                                component.startPosition);
                        if (tickLimit == null) return;
                        component.downloaderDataSource.seekTo(tickLimit);
                    }
                    break;
                case MSG_SEEK_CHECK:
                    // Nothing transferred yet, or the whole file transferred: only post the next
                    // run.
                    long bytesTransferred = component.lastTransferredBytes;
                    if (bytesTransferred >= controller.getTotalLength() || bytesTransferred <= 0) {
                        sendEmptyMessageDelayed(MSG_SEEK_CHECK, 1000);
                        return;
                    }
                    // Decays the counter while playback runs smoothly: at most once per 7 seconds,
                    // and only 7 seconds after the last buffer start, bufferCount is halved with
                    // integer division, e.g. 6 to 3 to 1 to 0.
                    if (!component.isBuffering) {
                        long time = System.currentTimeMillis();
                        if (time - component.lastBufferStartTime > CHECK_INTERVAL_MS && time - this.lastCheckTime > CHECK_INTERVAL_MS) {
                            this.lastCheckTime = time;
                            int bufferCount = component.bufferCount.get();
                            if (bufferCount != 0) {
                                bufferCount /= 2;
                                component.bufferCount.set(bufferCount);
                                Logger.info(TAG, "set currentSecondBufferCount to " + bufferCount);
                            }
                        }
                    }

                    if (controller.getPlayState() == 1) {
                        QMDataSource downloaderDataSource = component.downloaderDataSource;
                        if (downloaderDataSource == null) {
                            throw new IllegalStateException("downloaderDataSource is null");
                        }

                        // Look-ahead of the bitrate, at least 96, times 1000 / 8 * 5 bytes, e.g.
                        // 128 gives 128000 / 8 * 5 = 80000 bytes, and the floor of 96 gives 60000.
                        final long appendBytes = (Math.max(component.getQualityCode(), 96) * 1000) / 8 * 5;
                        final long nextStartPosition = bytesTransferred + appendBytes;

                        final long position = controller.getReadPosition();
                        // If the read position is before the look-ahead point and that point lies
                        // within the file, loading continues when possible. Otherwise an active
                        // limit is moved to twice the look-ahead point, e.g. 1,080,000 after
                        // 1,000,000 bytes at 128 becomes 2,160,000.
                        if (position < nextStartPosition && nextStartPosition <= controller.getTotalLength()) {
                            if (downloaderDataSource.continueLoadIfNeeded()) {
                                Logger.info(TAG, "[onBytesTransferred] continue load");
                            } else {
                                if (component.qqSourceLoader != null && component.qqSourceLoader.shouldLimit() && component.qqSourceLoader.isLimitEnabled()) {
                                    downloaderDataSource.seekTo(nextStartPosition * 2);
                                }
                            }
                        }
                    }
                    // Posted on every path that reaches the end of this case, so the seek check
                    // keeps polling until the thread quits or the component is collected.
                    sendEmptyMessageDelayed(MSG_SEEK_CHECK, 1000);
                    break;
            }
        }
    }
}

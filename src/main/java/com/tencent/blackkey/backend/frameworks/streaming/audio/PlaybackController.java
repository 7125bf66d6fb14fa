/*
 * Drives one AudioPlayer engine through a song's life and reports what happens to PlayerListener
 * actions. playSong stops the previous engine and picks a Component from the uri's scheme and the
 * schema's play args: a local file, a file read by EfePlayComponent, or an online stream.
 * startComponent then builds a new engine on that component's data source. Engine callbacks are
 * checked against the current engine and posted to a main-looper Handler, as are numbered events
 * from the components. When a song ends, fails or is replaced, finishComponent sends one play
 * report per start, built from values the component writes through the property listener.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.EfePlayComponent;
import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.LocalPlayComponent;
import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.OnlinePlayComponent;
import com.tencent.blackkey.backend.frameworks.streaming.audio.encrypt.SourceTypes;
import com.tencent.blackkey.backend.frameworks.streaming.audio.error.CacheQueryManager;
import com.tencent.blackkey.backend.frameworks.streaming.audio.loader.PlayPath;
import com.tencent.blackkey.backend.frameworks.streaming.audio.loader.PlayPathLoader;
import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.PlayStatConstants;
import com.tencent.blackkey.common.frameworks.runtime.IModularContext;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.FileOperation;
import com.tencent.blackkey.media.player.FileOperationListener;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.PlayerListenerSetter;
import com.tencent.blackkey.media.player.PlayerPropertyListener;
import com.tencent.qqmusic.mediaplayer.AudioPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerCallback;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.mediaplayer.upstream.CacheSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dordara.wave.PlaybackException;
import dordara.wave.PlaybackState;
import dordara.wave.PlayerListener;
import kotlin.jvm.functions.Function1;

/**
 * Plays one song (the app calls it QQMusicAudioPlayer): the schema turns the song's uri into play
 * args, a play component (local file or online stream) hands over the data source, and the audio
 * engine plays it. States follow {@link PlaybackState}; listeners hear play state, loading,
 * buffer progress, position, errors and, when a song ends, its play report.
 */
public class PlaybackController {
    private static final String TAG = "PlaybackController";

    /**
     * A way to play one song. The controller tells it what happens to the playback; each method
     * has a default so that a component overrides only what it follows.
     */
    public interface Component {
        @NonNull
        IDataSource createDataSource() throws IOException;

        /**
         * finishComponent writes this into the play report as the play type's stat value.
         */
        default PlayStatConstants.PlayType getPlayType() { return PlayStatConstants.PlayType.ONLINE; }
        default void fillStats(@NonNull PlayerPropertyListener propertyListener) {}
        default void configureSources(@NonNull FileOperationListener fileOperationListener) {}
        @Nullable default Loader getSourceLoader() { return null; }
        @Nullable default Throwable getLastError() { return null; }
        @Nullable default Throwable getPlayError() { return getLastError(); }
        default long getRetryDelay(IOException e) { return -1; }
        default void onPrepareStart() {}
        default void onPrepared(boolean success) {}
        default void onPlayStart() {}
        default void onPlayStarted() {}
        default void onPlayPaused() {}
        default void onPlayResume() {}
        default void onPauseChanged(int state, boolean isPause) {}
        default void onPlayStopped() {}
        default void onPlayReset() {}
        default void onPlayRelease() {}
        /**
         * stopEngine calls this with false after onPlayRelease when the song is left.
         */
        default void release(boolean isReplay) {}
        default void onStateChanged(int state, boolean needSync) {}
        default void onSeekStart() {}
        default void onSeekComplete(long currentPosition, long totalDuration) {}
        default void onBufferStart() {}
        default void onBufferStart(int percent, int speed) {}
        default void onBufferEnd() {}
        default void onBufferProgress(long bytes, long duration) {}
        default void onLoadProgress(long currentPosition, long totalDuration) {}
        default void onProgress(long position, long totalDuration, long bufferedPosition) {}
        default void onPositionChanged(int currentPosition, int duration) {}
        default void onDurationChanged(long duration) {}
        default void onSourceReady() {}
        default void onSourceProgress(long writeBytes, long totalBytes) {}
        default void onSourceClosed() {}
        default void onSourceError() {}
        default void onSourceRetry() {}
        @Nullable default CacheSource getCacheSource() { return null; }
    }

    @NonNull
    private final IModularContext context;
    @NonNull
    private final IAudioSchema schema;
    /**
     * The list is copy-on-write, so dispatch can walk it while setListener or release replaces it.
     */
    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Posted engine callbacks and messages from sendMessage run on the main thread, and
     * dispatchEvent handles events inline only there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };
    /**
     * Filled through propertyListener while a report is built and cleared at each start; listeners
     * receive a copy.
     */
    private final Bundle report = new Bundle();
    private final List<FileOperation> fileOperations = new ArrayList<>();

    @Nullable
    private Component playComponent;
    @Nullable
    private AudioPlayer engine;
    @Nullable
    private PlayArgs playArgs;
    @Nullable
    private Uri playUri;
    /**
     * Volatile so that writes on one thread, such as the engine's callbacks, are seen by reads on
     * another, such as the main thread.
     */
    private volatile int playState = PlaybackState.STATE_IDLE;
    private volatile boolean buffering;
    private volatile boolean playError;
    private volatile boolean reportSent;
    private volatile long totalLength;
    private volatile long bufferedLength;
    private volatile long upStreamPosition;
    private volatile long upStreamLength;

    public PlaybackController(@NonNull IModularContext context, @NonNull IAudioSchema schema) {
        this.context = context;
        this.schema = schema;
    }

    /**
     * Replaces every listener, so through this method the controller keeps at most one.
     */
    public void setListener(@NonNull PlayerListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    @Nullable
    public Component getPlayComponent() {
        return playComponent;
    }

    public void setPlayComponent(@Nullable Component component) {
        this.playComponent = component;
    }

    /**
     * Resets only the state and the error flag; the engine and component are left as they are.
     */
    public void prepare() {
        playState = PlaybackState.STATE_IDLE;
        playError = false;
    }

    /**
     * Plays the song behind the uri: a file or content uri from disk, a schema uri through its
     * media source provider.
     */
    public void playSong(@NonNull Uri uri) {
        // The old engine is stopped and its report sent before the new song is set up, so no late
        // callback or report of the old song mixes in.
        stopEngine();
        playUri = uri;
        Context root = context.getRootContext();
        String scheme = uri.getScheme();
        boolean local = scheme == null || "file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme);
        if (local) {
            playArgs = null;
            playComponent = new LocalPlayComponent(this, uri, root, 0);
        } else {
            playArgs = schema.createPlayArgs(root, uri);
            playComponent = createStreamingComponent(root, playArgs);
        }
        // PLAYING is set before the engine exists, so the prepared callback starts playback unless
        // a pause comes first.
        playState = PlaybackState.STATE_PLAYING;
        dispatch(new SendPlaybackStateAction(true, playState));
        startComponent();
    }

    /**
     * A song that lies on the device, downloaded or cached whole, plays from its file (through the
     * decrypting component when the file is encrypted for this device); any other streams online.
     */
    @NonNull
    private Component createStreamingComponent(@NonNull Context root, @NonNull PlayArgs args) {
        // The file path is looked up only when the args carry QQMusicStreamingExtraArgs; without
        // them, or when no file is found, the song streams online.
        PlayPath path = args.getExtra(QQMusicStreamingExtraArgs.class) == null
                ? null : PlayPathLoader.getPlayFilePath(root, args, false, false);
        if (path != null) {
            Logger.i(TAG, "[createStreamingComponent] play from file: " + path.path);
            File file = new File(path.path);
            int mode = SourceTypes.parseSourceType(path.path);
            // Source type 1, as SourceTypes.parseSourceType reads the path, selects
            // EfePlayComponent; any other value goes to LocalPlayComponent as its mode.
            return mode == 1
                    ? new EfePlayComponent(root, this, args, file)
                    : new LocalPlayComponent(this, Uri.fromFile(file), root, mode);
        }
        return new OnlinePlayComponent(root, this, args);
    }

    private void startComponent() {
        final Component component = playComponent;
        if (component == null) {
            return;
        }
        report.clear();
        // Each start gets a fresh report, so finishComponent can send once for this attempt.
        reportSent = false;
        fileOperations.clear();
        component.configureSources(fileOperationListener);
        if (component instanceof PlayerListenerSetter) {
            ((PlayerListenerSetter) component).setFileOperationListener(fileOperationListener);
        }
        component.onPrepareStart();
        // Listeners see buffering from here until the engine is prepared or the start fails.
        setBuffering(true);
        IDataSource dataSource;
        try {
            dataSource = component.createDataSource();
        } catch (Throwable e) {
            Logger.e(TAG, "[startComponent] can't create data source", e);
            // A source that cannot be made ends the attempt through onError, which sends the
            // error, an idle state and the report.
            component.onPrepared(false);
            onError(e);
            return;
        }
        AudioPlayer player = new AudioPlayer(engineCallback);
        player.setDataSource(dataSource);
        // engine is set before prepare, so callbacks from this player pass the current-engine
        // checks.
        engine = player;
        player.prepare();
    }

    private final FileOperationListener fileOperationListener = new FileOperationListener() {
        @Override
        public void onFileOperation(@NonNull FileOperation operation) {
            fileOperations.add(operation);
        }

        @Override
        public void onFileError(String filePath, String message) {
            Logger.w(TAG, "[onFileError] " + filePath + ": " + message);
            // Cache errors go to CacheQueryManager with the file path and message.
            context.getManager(CacheQueryManager.class).onCacheError(filePath, PlayerTypes.QQMusic, message);
        }
    };

    private final PlayerPropertyListener propertyListener = new PlayerPropertyListener() {
        @Override
        public void onValueChanged(String key, boolean value) {
            report.putBoolean(key, value);
        }

        @Override
        public void onValueChanged(String key, int value) {
            report.putInt(key, value);
        }

        @Override
        public void onValueChanged(String key, long value) {
            report.putLong(key, value);
        }

        @Override
        public void onValueChanged(String key, String value) {
            report.putString(key, value);
        }

        @Override
        public void onValueChanged(String key, Uri value) {
            report.putParcelable(key, value);
        }
    };

    private final PlayerCallback engineCallback = new PlayerCallback() {
        @Override
        public void onPrepared(AudioPlayer player) {
            // Callbacks from a player that was already replaced or released are dropped.
            if (player != engine) return;
            Component component = playComponent;
            if (component != null) {
                component.onPrepared(true);
                component.onDurationChanged(player.getDuration());
            }
            handler.post(() -> {
                // The check runs again on the main thread, because playSong or onError may have
                // swapped the engine between the post and this run.
                if (player != engine) return;
                setBuffering(false);
                dispatch(StopAction.INSTANCE);
                // The engine starts only if play is still wanted; a pause during preparation
                // leaves it prepared but silent.
                if (playState == PlaybackState.STATE_PLAYING) {
                    player.start();
                }
            });
        }

        @Override
        public void onStateChanged(AudioPlayer player, int state) {
            if (player != engine) return;
            Component component = playComponent;
            if (component != null) {
                component.onStateChanged(state, false);
                // STARTED calls both start hooks and PAUSED only the pause hook. Listeners hear
                // play-when-ready true for STARTED and false for every other state.
                if (state == AudioPlayer.STATE_STARTED) {
                    component.onPlayStart();
                    component.onPlayStarted();
                } else if (state == AudioPlayer.STATE_PAUSED) {
                    component.onPlayPaused();
                }
            }
            handler.post(() -> dispatch(state == AudioPlayer.STATE_STARTED ? PlayWhenReadyTrueAction.INSTANCE : PlayWhenReadyFalseAction.INSTANCE));
        }

        @Override
        public void onCompletion(AudioPlayer player) {
            if (player != engine) return;
            handler.post(() -> {
                if (player != engine) return;
                playState = PlaybackState.STATE_IDLE;
                // The final position and the idle state reach listeners before the report.
                dispatch(new ReportPositionAction(player.getCurrentPosition()));
                dispatch(new SendPlaybackStateAction(false, playState));
                finishComponent();
            });
        }

        @Override
        public void onError(AudioPlayer player, int what, int extra, Throwable cause) {
            if (player != engine) return;
            // The error is handled on the main thread like the other engine events.
            handler.post(() -> PlaybackController.this.onError(cause));
        }
    };

    private void onError(Throwable cause) {
        Logger.e(TAG, "[onError] play error", cause);
        // playError makes isCacheInvalid true and lets setPlaying(true) start the same component
        // again.
        playError = true;
        setBuffering(false);
        playState = PlaybackState.STATE_IDLE;
        AudioPlayer failed = engine;
        // engine is cleared before release, so any later callback of the failed player fails the
        // current-engine check.
        engine = null;
        if (failed != null) failed.release();
        Component component = playComponent;
        // When the component has an error of its own, it is reported instead of the engine's
        // cause.
        Throwable error = component != null && component.getPlayError() != null ? component.getPlayError() : cause;
        dispatch(new SendErrorAction(new PlaybackException("player error", error, new long[]{-1})));
        dispatch(new SendPlaybackStateAction(false, playState));
        finishComponent();
    }

    /** Ends the current component: it fills in the play report, which goes to the listeners. */
    private void finishComponent() {
        Component component = playComponent;
        // reportSent keeps each start to one report: a completion or error sends it, and the
        // stopEngine of the next song then skips it.
        if (component == null || reportSent) {
            return;
        }
        reportSent = true;
        component.onPlayStopped();
        // The component writes its stats into report through propertyListener, then the play type
        // is added on top.
        component.fillStats(propertyListener);
        if (component instanceof PlayerListenerSetter) {
            ((PlayerListenerSetter) component).setPropertyListener(propertyListener);
        }
        report.putInt(PlayStatConstants.INSTANCE.getPlayType(), component.getPlayType().getStatValue());
        // A copy is sent, so clearing report at the next start does not change what listeners got.
        dispatch(new SendBundleAction(new Bundle(report)));
    }

    private void stopEngine() {
        // All pending messages and posted runnables are removed, so nothing queued for the old
        // song runs after this.
        handler.removeCallbacksAndMessages(null);
        AudioPlayer player = engine;
        if (player != null) {
            // The engine is paused before the report is built and released after it; the component
            // is told and released once the engine is gone.
            player.pause();
            finishComponent();
            player.release();
        }
        engine = null;
        Component component = playComponent;
        if (component != null) {
            component.onPlayRelease();
            component.release(false);
        }
        playComponent = null;
        totalLength = bufferedLength = upStreamPosition = upStreamLength = 0;
    }

    public void setPlaying(boolean playing) {
        AudioPlayer player = engine;
        if (playing) {
            // This is the retry path: after an error the engine is gone but the uri and component
            // remain, so play starts the component again instead of resuming.
            if (player == null && playUri != null && playError) {
                playError = false;
                playState = PlaybackState.STATE_PLAYING;
                startComponent();
                return;
            }
            playState = PlaybackState.STATE_PLAYING;
            if (player != null) player.start();
            if (playComponent != null) playComponent.onPlayResume();
        } else {
            // Pausing only pauses the engine; the component hears nothing here.
            playState = PlaybackState.STATE_PAUSED;
            if (player != null) player.pause();
        }
        dispatch(new SendPlaybackStateAction(playing, playState));
    }

    public void seekTo(int positionMs) {
        AudioPlayer player = engine;
        Component component = playComponent;
        // onSeekStart is called even without an engine, but the seek and its position report need
        // one.
        if (component != null) component.onSeekStart();
        if (player != null) {
            player.seekTo(positionMs);
            if (component != null) component.onSeekComplete(player.getCurrentPosition(), player.getDuration());
            dispatch(new ReportPositionAction(player.getCurrentPosition()));
        }
    }

    public void release() {
        stopEngine();
        playState = PlaybackState.STATE_IDLE;
        // Listeners are cleared last, so the report sent by stopEngine still reaches them.
        listeners.clear();
    }

    public boolean isPlaying() {
        AudioPlayer player = engine;
        // A playing engine still counts as not playing while buffering.
        return player != null && player.isPlaying() && !buffering;
    }

    public int getPlayState() {
        return playState;
    }

    public long getDuration() {
        AudioPlayer player = engine;
        return player == null ? 0 : player.getDuration();
    }

    public long getCurrentPosition() {
        AudioPlayer player = engine;
        return player == null ? 0 : player.getCurrentPosition();
    }

    /** Bytes of the data source the engine has read. */
    public long getReadPosition() {
        AudioPlayer player = engine;
        return player == null ? 0 : player.getReadPosition();
    }

    @Nullable
    public PlayArgs getPlayArgs() {
        return playArgs;
    }

    //---------------------------
    // for the components

    public boolean isCacheEnabled() {
        return true;
    }

    /** The data of a song that failed may be broken, so it is not cached. */
    public boolean isCacheInvalid() {
        // This stays true from a failure, whether onError or markPlayError set it, until prepare
        // or a retry in setPlaying clears it.
        return playError;
    }

    public void markPlayError() {
        playError = true;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long length) {
        totalLength = length;
    }

    public void setBufferedLength(long length) {
        bufferedLength = length;
    }

    public void setUpStreamPosition(long position) {
        upStreamPosition = position;
        // Buffered length never falls below the upstream position: buffered 500 and position 800
        // give 800, while position 300 keeps 500.
        bufferedLength = Math.max(bufferedLength, position);
    }

    public void setUpStreamLength(long length) {
        upStreamLength = length;
    }

    public void notifyBuffering() {
        // Going through event 1 sends the buffering change to listeners on the main thread when
        // this is called from elsewhere.
        dispatchEvent(1, 0, 0, null);
    }

    public void notifyStopped() {
        dispatchEvent(2, 0, 0, null);
    }

    public void onStreamingStopped() {
        // Unlike notifyStopped, this clears buffering on the caller's thread and dispatches to
        // listeners there.
        setBuffering(false);
    }

    /** Plays the song again from where it was, with a new data source. */
    public void restartPlay() {
        // The position is read before the post because playSong stops and resets the engine; a
        // position of 0 skips the seek.
        final long position = getCurrentPosition();
        handler.post(() -> {
            Uri uri = playUri;
            if (uri == null) return;
            playSong(uri);
            if (position > 0) seekTo((int) position);
        });
    }

    /** The engine's table from play position to byte offset; throws while nothing plays. */
    @NonNull
    public SeekTable createSeekTable() {
        AudioPlayer player = engine;
        if (player == null) {
            throw new IllegalStateException("no song is playing");
        }
        return player.createSeekTable();
    }

    /** Around a start of play: loading until the engine plays. */
    public void beforePlayStart() {
        dispatch(SetLoadingTrueAction.INSTANCE);
    }

    public void afterPlayStart() {
        dispatch(SetLoadingFalseAction.INSTANCE);
    }

    public void resetForReplay() {
        // totalLength is kept; only the buffered and upstream counters restart.
        bufferedLength = upStreamPosition = upStreamLength = 0;
    }

    /** Posts an event to the listeners' thread. */
    public void sendMessage(int what, int arg1, int arg2, @Nullable Object obj) {
        // This always posts, even from the main thread, so the event runs after whatever is
        // already queued.
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    /** Handles an event at once when on the listeners' thread, else posts it. */
    public void dispatchEvent(int what, int arg1, int arg2, @Nullable Object obj) {
        if (Looper.myLooper() == handler.getLooper()) {
            // On the main thread the event is handled before this call returns.
            handleEvent(what, arg1, arg2, obj);
        } else {
            sendMessage(what, arg1, arg2, obj);
        }
    }

    /**
     * 1 buffering starts, 2 it ends, 3 streaming paused, 4 all data loaded, 5 seeked, 6 an error
     * (obj is the Throwable), 7 data loaded (progress), 14 buffering too often.
     */
    private void handleEvent(int what, int arg1, int arg2, @Nullable Object obj) {
        switch (what) {
            case 1:
                setBuffering(true);
                break;
            case 2:
                setBuffering(false);
                break;
            case 4:
                // All data is loaded, so buffered is raised to the total and reported; 600 of 1000
                // becomes 1000 of 1000.
                bufferedLength = Math.max(bufferedLength, totalLength);
                dispatch(new ReportProgressAction(bufferedLength, totalLength));
                break;
            case 5:
                dispatch(new ReportPositionAction(getCurrentPosition()));
                break;
            case 6:
                AudioPlayer player = engine;
                // The engine is stopped before onError releases it. An obj that is not a Throwable
                // is reported as a generic IOException.
                if (player != null) player.stop();
                onError(obj instanceof Throwable ? (Throwable) obj : new IOException("play error"));
                break;
            case 7:
                dispatch(new ReportProgressAction(bufferedLength, totalLength));
                break;
            case 14:
                Bundle bundle = new Bundle();
                // The flag reaches listeners as a notify bundle, apart from the play report.
                bundle.putBoolean("bufferTooOften", true);
                dispatch(new SendBundleNotifyAction(bundle));
                break;
            default:
                break;
        }
    }

    private void setBuffering(boolean value) {
        // Only a change is dispatched, so repeated buffering events send a single
        // SetBufferingAction.
        if (buffering != value) {
            buffering = value;
            dispatch(new SetBufferingAction(value));
        }
    }

    private void dispatch(Function1<? super PlayerListener, kotlin.Unit> action) {
        // Actions run on the caller's thread, one listener at a time, over a snapshot of the list.
        for (PlayerListener listener : listeners) {
            action.invoke(listener);
        }
    }
}

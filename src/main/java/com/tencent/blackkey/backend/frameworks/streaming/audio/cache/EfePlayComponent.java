/*
 * Plays a source file through an EfeDataSource that is given a temporary decrypt file path inside
 * the audio cache storage folder. createDataSource must run first. It picks the temp path,
 * prepares an empty file there, builds the data source with a cache limit taken from the
 * first-piece handler, and registers this object as its listener. configureSources and fillStats
 * then report file operations and attach listeners to that data source, so calling them earlier
 * skips the data-source part. Playback and data-source callbacks are forwarded to the
 * PlaybackController as buffering notices, stopped notices or numbered events. Once preparation
 * finishes, the temp file is deleted unless caching is enabled.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicAudioPlayConfig;
import com.tencent.blackkey.backend.frameworks.streaming.audio.PlaybackController;
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.PlayStatConstants;
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.efe.EfeDataSource;
import com.tencent.blackkey.common.frameworks.moduler.Config;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.common.frameworks.runtime.IModularContext;
import com.tencent.blackkey.common.utils.RandomUtils;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.component.storage.StorageFolder;
import com.tencent.blackkey.media.player.FileOperation;
import com.tencent.blackkey.media.player.FileOperationListener;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.PlayerListenerSetter;
import com.tencent.blackkey.media.player.PlayerPropertyListener;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.ListenableDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;

import java.io.File;
import java.io.IOException;

@Config(QQMusicAudioPlayConfig.class)
public class EfePlayComponent implements PlaybackController.Component, ListenableDataSource.Listener {
    private static final String TAG = "EfePlayComponent";
    @NonNull
    private final Context context;

    @NonNull
    private final PlaybackController playback;

    @NonNull
    private final PlayArgs playArgs;

    @NonNull
    private final File sourceFile;

    /**
     * Audio cache storage folder from QQMusicAudioPlayConfig, where createDataSource places the
     * temporary decrypt file. Despite its name it is a StorageFolder, not a CacheManager.
     */
    @NonNull
    private final StorageFolder cacheManager;

    /**
     * Absolute path of the temp file. It stays null until createDataSource runs, so
     * configureSources reports only the source file before then.
     */
    @Nullable
    private String decryptPath;

    /**
     * Data source built by createDataSource. While it is still null, the instanceof checks in
     * fillStats and configureSources fail and no listeners are attached.
     */
    @Nullable
    private ListenableDataSource dataSource;

    public EfePlayComponent(@NonNull Context context, @NonNull PlaybackController playback, @NonNull PlayArgs playArgs, @NonNull File sourceFile) {
        this.context = context;
        this.playback = playback;
        this.playArgs = playArgs;
        this.sourceFile = sourceFile;
        IModularContext appModularContext = ContextUtilKt.modularContext(context);
        // Resolves the storage folder once, at construction, through the modular context's audio
        // play config.
        cacheManager = appModularContext.getConfig(QQMusicAudioPlayConfig.class).getAudioCacheStorage(appModularContext);
    }

    @Override
    public void fillStats(@NonNull PlayerPropertyListener propertyListener) {
        if (dataSource instanceof PlayerListenerSetter) {
            ((PlayerListenerSetter) dataSource).setPropertyListener(propertyListener);
        }
        // value 先写死
        propertyListener.onValueChanged(PlayStatConstants.INSTANCE.getHasFirstBuffer(), PlayStatConstants.BufferType.TOTAL.getStateValue());
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public PlayStatConstants.PlayType getPlayType() {
        return PlayStatConstants.PlayType.ONLINE;
    }

    @Override
    public void configureSources(@NonNull FileOperationListener fileOperationListener) {
        // The source file is always reported with operation code 6. The temp path is added with
        // the same code only when caching is enabled and createDataSource has already set it.
        fileOperationListener.onFileOperation(new FileOperation(sourceFile.getAbsolutePath(), 6));
        if (playback.isCacheEnabled()) {
            if (decryptPath != null) {
                fileOperationListener.onFileOperation(new FileOperation(decryptPath, 6));
            }
        }

        if (dataSource instanceof PlayerListenerSetter) {
            ((PlayerListenerSetter) dataSource).setFileOperationListener(fileOperationListener);
        }
    }

    @NonNull
    @Override
    public IDataSource createDataSource() throws DataSourceException {
        QQMusicStreamingExtraArgs extra = playArgs.getExtra(QQMusicStreamingExtraArgs.class);
        if (extra == null) {
            throw new DataSourceException(-1, "QQMusicStreamingExtraArgs not found!", null);
        }

        // Appends a random number from RandomUtils.nextInt(0, 10000) to the file key, so repeated
        // plays of one key usually get distinct temp names; e.g. key "abc" and 42 give "abc42".
        String fileName = extra.getFileKey() + RandomUtils.nextInt(0, 10000);
        File cacheFile = cacheManager.fileIn(fileName);
        // Assigned before the file steps below, so decryptPath already points at the chosen path
        // even if one of them throws.
        decryptPath = cacheFile.getAbsolutePath();
        File parentFile;
        // Creates missing parent folders; a null parent skips this step.
        if ((parentFile = cacheFile.getParentFile()) != null && !parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                throw new DataSourceException(-1, "failed to mkdirs: " + parentFile, null);
            }
        }
        // Any leftover file with the same name is removed so the data source starts from an empty
        // file. A failed delete aborts with DataSourceException.
        if (cacheFile.exists() && !cacheFile.delete()) {
            throw new DataSourceException(-1, "failed to delete exist file: " + cacheFile, null);
        }
        try {
            // A false return is turned into an IOException, so both failure kinds surface as one
            // DataSourceException carrying the path.
            if (!cacheFile.createNewFile()) {
                throw new IOException("return false");
            }
        } catch (IOException e) {
            throw new DataSourceException(-1, "failed to create decrypt tmp file at: " + decryptPath, e);
        }
        IModularContext modularContext = ContextUtilKt.modularContext(context);
        // The handler may be null, and then the cache limit passed to EfeDataSource is 0.
        CacheManager firstPieceHandler = modularContext
                .getConfig(QQMusicAudioPlayConfig.class)
                .createFirstPieceHandler(modularContext, playArgs);

        dataSource = new EfeDataSource(context, sourceFile.getAbsolutePath(), decryptPath,
                firstPieceHandler == null ? 0 : firstPieceHandler.getCacheLimit());
        ((EfeDataSource) dataSource).setListener(this);
        Logger.info(TAG, "[createDataSource] create EfeDataSource for path: " + sourceFile);
        return dataSource;
    }

    @Override
    public void onSeekStart() {
        playback.notifyBuffering();
    }

    @Override
    public void onPlayPaused() {
        playback.notifyStopped();
    }

    @Override
    public void onPlayStopped() {
        playback.notifyStopped();
    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onPlayReset() {

    }

    @Override
    public void onPlayRelease() {

    }

    @Override
    public void onBufferStart() {
        playback.notifyBuffering();
    }

    @Override
    public void onBufferEnd() {
        playback.notifyStopped();
    }

    @Nullable
    @Override
    public Loader getSourceLoader() {
        return null;
    }

    @Override
    public long getRetryDelay(IOException e) {
        return -1L;
    }

    @Override
    public void onDurationChanged(long duration) {
        // Any duration change triggers event 1; the duration value itself is not passed on.
        playback.dispatchEvent(1, 0, 0, null);
    }

    @Override
    public void onBufferStart(int percent, int speed) {

    }

    @Nullable
    @Override
    public Throwable getLastError() {
        return null;
    }

    @Override
    public void onPlayStart() {
        playback.dispatchEvent(2, 0, 0, null);
    }

    @Override
    public void onStateChanged(int state, boolean needSync) {

    }

    @Override
    public void onSeekComplete(long currentPosition, long totalDuration) {
        // After a seek, the seek position is recorded as the buffered length and the total
        // duration as the total length, and then event 7 is dispatched.
        playback.setBufferedLength(currentPosition);
        playback.setTotalLength(totalDuration);
        playback.dispatchEvent(7, 0, 0, null);
    }

    @Override
    public void onProgress(long position, long totalDuration, long bufferedPosition) {

    }

    @Override
    public void onPrepareStart() {

    }

    @Override
    public void onBufferProgress(long bytes, long duration) {

    }

    @Override
    public void onLoadProgress(long currentPosition, long totalDuration) {

    }

    @Override
    public void onPrepared(boolean success) {
        // Only a successful preparation signals buffering. The cleanup below runs whether
        // preparation succeeded or not.
        if (success) {
            playback.notifyBuffering();
        }
        // The temp file is handled once preparation ends, and the listener is then cleared so
        // later data-source callbacks no longer reach this component.
        deleteDecryptFile();
        if (dataSource != null) {
            dataSource.setListener((ListenableDataSource.Listener) null);
        }
    }

    /**
     * Keeps the temp file when caching is enabled and deletes it otherwise. A failed delete is
     * only logged, not thrown.
     */
    private void deleteDecryptFile() {
        if (!playback.isCacheEnabled()) {
            if (!new File(decryptPath).delete()) {
                Logger.error(TAG, "[handleBufferFile] failed to delete decrypt file: " + decryptPath);
            }
        }
    }
}

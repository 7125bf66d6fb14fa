/*
 * Plays a local URI, choosing a data source by URI scheme. File paths, including scheme-less URIs,
 * go through FileDataSource, optionally wrapped in EncryptDataSource according to encryptMethod.
 * android.resource and content URIs go through an InputStreamDataSource backed by a
 * ContentResolver. Because the whole source is already present, createDataSource reports total and
 * buffered length as the same full length and dispatches events 7 then 4 before returning.
 * getPlayType classifies the path for statistics, and the remaining callbacks map buffering,
 * seeking and preparation to the PlaybackController's buffering and stopped notices.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicAudioPlayConfig;
import com.tencent.blackkey.backend.frameworks.streaming.audio.PlaybackController;
import com.tencent.blackkey.backend.frameworks.streaming.audio.firstpiece.CacheSongManager;
import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.PlayStatConstants;
import com.tencent.blackkey.common.frameworks.moduler.Config;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.common.frameworks.runtime.IModularContext;
import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.FileOperation;
import com.tencent.blackkey.media.player.FileOperationListener;
import com.tencent.blackkey.media.player.PlayerPropertyListener;
import com.tencent.blackkey.media.player.PlayerState;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.InputStreamDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@Config(QQMusicAudioPlayConfig.class)
public class LocalPlayComponent implements PlaybackController.Component {
    private static final String TAG = "LocalPlayComponent";

    @NonNull
    private final PlaybackController playback;

    private final Uri uri;
    @NonNull
    private final Context context;
    /**
     * Selects how createFileDataSource wraps the file: 0 gives a plain FileDataSource, 2 or 3 wrap
     * it in EncryptDataSource, and 1 or any other value is rejected.
     */
    private final int encryptMethod;

    public LocalPlayComponent(@NonNull PlaybackController playback, Uri uri, @NonNull Context context, @PlayerState int encryptMethod) {
        this.playback = playback;
        this.uri = uri;
        this.context = context;
        this.encryptMethod = encryptMethod;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public PlayStatConstants.PlayType getPlayType() {
        IModularContext modular = ContextUtilKt.modularContext(context);

        String path = uri.getPath();

        // The checks run in order, so a path inside the cache directory counts as ONLINE even if
        // it would also match as a download file. A path matching neither check is LOCAL.
        if (modular.getManager(CacheSongManager.class).isInCacheDir(path)) {
            return PlayStatConstants.PlayType.ONLINE;
        } else if (modular.getConfig(QQMusicAudioPlayConfig.class).isDownloadFile(path)) {
            return PlayStatConstants.PlayType.DOWNLOAD;
        } else {
            return PlayStatConstants.PlayType.LOCAL;
        }
    }

    @Override
    public void fillStats(@NonNull PlayerPropertyListener propertyListener) {
        // value 先写死
        propertyListener.onValueChanged(PlayStatConstants.INSTANCE.getHasFirstBuffer(), PlayStatConstants.BufferType.TOTAL.getStateValue());
    }

    @Override
    public void configureSources(@NonNull FileOperationListener fileOperationListener) {
        String scheme = uri.getScheme();
        // Only file or scheme-less URIs are reported, with operation code 3, and only when caching
        // is enabled. Content and resource URIs are never reported here.
        if (playback.isCacheEnabled() && (scheme == null || "file".equals(scheme))) {
            fileOperationListener.onFileOperation(new FileOperation(uri.getPath(), 3));
        }
    }

    @NonNull
    @Override
    public IDataSource createDataSource() throws DataSourceException {
        String scheme = uri.getScheme();

        // A missing scheme is treated as a plain file path, so a URI parsed from "/sdcard/a.mp3"
        // takes the file branch.
        if (scheme == null) scheme = "file";
        switch (scheme) {
            // Resource and content URIs share the ContentResolver path; any other scheme, such as
            // http, is rejected.
            case "android.resource":
                return createUriDataSource(uri, context.getContentResolver());
            case "file":
                return createFileDataSource(uri.getPath());
            case "content":
                return createUriDataSource(uri, context.getContentResolver());
            default:
                throw new DataSourceException(-1, "unsupported scheme: " + scheme, null);
        }
    }

    /**
     * Total and buffered lengths are set equal because the whole file is local. Events 7 and 4
     * follow in that order.
     */
    private void onFileLengthReady(long length) {
        playback.setTotalLength(length);
        playback.setBufferedLength(length);
        playback.dispatchEvent(7, 0, 0, null);
        playback.dispatchEvent(4, 0, 0, null);
    }

    @NonNull
    private IDataSource createFileDataSource(String path) throws DataSourceException {
        if (TextUtils.isEmpty(path)) {
            throw new DataSourceException(-1, "path is empty", null);
        }

        File file = new File(path);
        // File.length() returns 0 for a missing file, so the check below rejects absent files as
        // well as empty ones.
        long fileLength = file.length();
        // 检测文件有效性
        if (fileLength <= 0) {
            throw new DataSourceException(-1, "file is no valid: " + path, null);
        }
        // Lengths and events are sent before the encryptMethod switch, so they have already gone
        // out even when the method is then rejected.
        onFileLengthReady(fileLength);
        switch (encryptMethod) {
            case 0:
                return new FileDataSource(path);
            case 1:
                throw new DataSourceException(-1, "unsupported encrypt method: " + encryptMethod, null);
            case 2:
            case 3:
                FileDataSource dataSource = new FileDataSource(path);
                return new EncryptDataSource(dataSource);
            default:
                throw new DataSourceException(-1, "unknown encrypt method: " + encryptMethod, null);
        }
    }

    @NonNull
    private IDataSource createUriDataSource(Uri uri, ContentResolver resolver) throws DataSourceException {
        Logger.info(TAG, "[createDataSource] create InputStreamDataSource for uri: " + uri);
        InputStream source = null;
        try {
            // This first stream is opened only to measure the content and is closed in the finally
            // block. Playback reads from separate streams made by the factory below.
            source = resolver.openInputStream(uri);

            // A null stream is converted to an IOException, so both failure kinds become one
            // DataSourceException.
            if (source == null) throw new IOException("openInputStream returns no thing!");

            // available() serves as both the total and the buffered length; e.g. a stream
            // reporting 1048576 available bytes sets both to 1048576.
            playback.setTotalLength(source.available());
            playback.setBufferedLength(source.available());

        } catch (IOException e) {
            throw new DataSourceException(-1, "can't create inputstream!", e);
        } finally {
            ClosableUtils.closeAll(source);
        }

        // These events are dispatched only after the stream was opened and measured, since any
        // failure above throws first.
        playback.dispatchEvent(7, 0, 0, null);
        playback.dispatchEvent(4, 0, 0, null);

        // The factory calls openInputStream again on each create(), so each call yields a separate
        // stream from the resolver.
        return new InputStreamDataSource(new InputStreamDataSource.StreamFactory() {
            @NonNull
            @Override
            public String toString() {
                // Describes the source as the URI prefixed with "(uri)".
                return "(uri)" + uri.toString();
            }

            @Override
            public InputStream create() throws IOException {
                return resolver.openInputStream(uri);
            }
        });
    }

    @Nullable
    @Override
    public Loader getSourceLoader() {
        return null;
    }

    /**
     * Buffer start with progress arguments maps to a buffering notice, while the no-argument
     * onBufferStart below does nothing.
     */
    @Override
    public void onBufferStart(int percent, int speed) {
        playback.notifyBuffering();
    }

    @Override
    public void onPrepared(boolean success) {
        // A failed preparation sends no notice.
        if (success) playback.notifyBuffering();
    }

    @Override
    public void onBufferEnd() {
        playback.notifyStopped();
    }

    @Override
    public void onStateChanged(int lastState, boolean isGapless) {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onBufferStart() {

    }

    @org.jetbrains.annotations.Nullable
    @Override
    public Throwable getLastError() {
        return null;
    }

    @Override
    public void onSeekStart() {
        playback.notifyBuffering();
    }
}

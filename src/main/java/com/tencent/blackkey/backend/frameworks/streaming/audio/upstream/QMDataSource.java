/*
 * Adapts a cached song file to the player as a loader-backed data source, with a network loader
 * filling in the rest of the file behind a first piece that may already be on disk. The
 * constructor picks a plain or decrypting file reader from the encrypt type and records the cached
 * length as already buffered. The first open registers for network changes and blocks until enough
 * bytes exist; close unregisters. Network reconnects resume loading only after a real availability
 * check, and seek and listener calls are passed on to the current loader when it supports them.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream;

import androidx.annotation.NonNull;

import com.tencent.blackkey.apn.ApnUtils;
import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.EncryptDataSource;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.FileOperationListener;
import com.tencent.blackkey.media.player.PlayerListenerSetter;
import com.tencent.blackkey.media.player.PlayerPropertyListener;
import com.tencent.blackkey.media.player.PlayerState;
import com.tencent.blackkey.media.player.progress.ProgressListener;
import com.tencent.qqmusic.module.common.network.NetworkChangeListener;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;
import com.tencent.qqmusic.mediaplayer.upstream.LoaderDataSource;

import java.io.File;
import java.io.IOException;

public class QMDataSource extends LoaderDataSource implements PlayerListenerSetter, NetworkChangeListener {
    private static final String TAG = "QMDataSource";

    /**
     * Fixed wait limit of 60000 ms, used both for the first-piece wait and as every wait timeout
     * the parent asks for.
     */
    private static final long TIMEOUT_MS = 60 * 1000;

    @NonNull
    private final File cacheFile;

    /**
     * Byte count the first open waits for before returning.
     */
    private final int waitThreshold;
    /**
     * Length of the cache file when this source was built, or 0 if it was empty.
     */
    private final long firstPieceSize;
    /**
     * Size reported when the loader does not yet know the real size.
     */
    private final long sizeHint;

    /**
     * Guards one-time listener registration and first-piece wait, so repeated open/close calls
     * stay balanced.
     */
    private boolean opened;

    public QMDataSource(
            @NonNull File cacheFile,
            @NonNull Loader.Factory loaderFactory,
            @PlayerState int encryptType,
            int waitThreshold,
            long sizeHint
    ) throws DataSourceException {
        // createDataSource runs before any field is set, so an unsupported encrypt type makes the
        // constructor throw without building anything.
        super(createDataSource(cacheFile, encryptType), loaderFactory);
        this.cacheFile = cacheFile;
        this.waitThreshold = waitThreshold;

        long size = 0;
        // A non-empty cache file counts as already downloaded; for example a 100000-byte file
        // gives firstPieceSize and bufferedSize 100000.
        if (cacheFile.length() > 0) {
            Logger.info(TAG, "[QMDataSource] use first piece: %s, size: %d", cacheFile.getAbsolutePath(), cacheFile.length());
            firstPieceSize = cacheFile.length();
            size = firstPieceSize;
        } else {
            firstPieceSize = 0;
        }
        // Bytes below this offset are treated as present, so reads inside the cached first piece
        // do not wait on the loader.
        this.bufferedSize = size;
        this.sizeHint = sizeHint;
    }

    @Override
    public void open() throws IOException {
        // The parent open runs on every call; only the registration and the wait below are limited
        // to the first one.
        super.open();

        if (!opened) {
            opened = true;
            ApnUtils.addListener(this);
            // Blocks the opening thread until waitThreshold bytes exist or the timeout passes; the
            // result is not checked here.
            waitForFirstPiece();
        }
    }

    @Override
    public long getSize() throws IOException {
        final long size = super.getSize();
        // While the loader reports no size (0 or less), the larger of the cache file length and
        // the hint is used, e.g. a 100000-byte file and a 3000000 hint give 3000000.
        return size <= 0 ? Math.max(cacheFile.length(), sizeHint) : size;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        final long actualSize = super.getSize();
        // Only a known size (above 0) is enforced; reading at or past it returns -1 as end of
        // stream instead of waiting for bytes that will never arrive.
        if (actualSize > 0 && position >= actualSize) {
            Logger.warn(TAG, "[readAt] read position exceeds actual size! pos: %d, size: %d, actualSize: %d", position, size, actualSize);
            return -1;
        }

        return super.readAt(position, buffer, offset, size);
    }

    /**
     * Passes the seek offset to the current loader as progress so it can move its download
     * position; loaders that are not ProgressListeners ignore seeks.
     */
    public void seekTo(long position) {
        final Loader current = getLoader();
        if (current instanceof ProgressListener) {
            ((ProgressListener) current).onProgress(position);
        }
    }

    @Override
    public void setPropertyListener(@NonNull PlayerPropertyListener listener) {
        final Loader current = getLoader();
        if (current instanceof PlayerListenerSetter) {
            ((PlayerListenerSetter) current).setPropertyListener(listener);
        }
    }

    @Override
    public void setFileOperationListener(@NonNull FileOperationListener listener) {
        final Loader current = getLoader();
        if (current instanceof PlayerListenerSetter) {
            ((PlayerListenerSetter) current).setFileOperationListener(listener);
        }
    }

    @Override
    protected long getWaitTimeout(long length, int error) {
        // Ignores the requested length and error and always allows 60000 ms.
        return TIMEOUT_MS;
    }

    @Override
    public void close() throws IOException {
        // Parent close runs every time; unregistering happens only if open had registered, keeping
        // the ApnUtils listener list balanced.
        super.close();
        if (opened) {
            opened = false;
            ApnUtils.removeListener(this);
        }
    }

    @Override
    public String toString() {
        return "(qm)" + cacheFile.getAbsolutePath();
    }

    /*
     * network listener
     */

    @Override
    public void onDisconnected() {
        // Disconnects are only logged; loading is left to stall until a reconnect calls
        // continueLoadIfNeeded.
        Logger.info(TAG, "[onNetworkDisconnect] network disconnected!");
    }

    @Override
    public void onWifiConnected() {
        continueLoadIfNeeded();
    }

    @Override
    public void onMobileConnected() {
        continueLoadIfNeeded();
    }

    @Override
    public synchronized boolean continueLoadIfNeeded() {
        // check whether network is actually available.
        if (ApnUtils.isNetworkAvailable()) {
            // Reconnect events can arrive before the network is usable, so loading resumes only
            // when ApnUtils reports it available; otherwise false is returned and nothing
            // restarts.
            return super.continueLoadIfNeeded();
        }
        Logger.warn(TAG, "[continueLoadIfNeeded] network check failed. do not continue!");
        return false;
    }

    private boolean waitForFirstPiece() {
        try {
            Logger.info(TAG, "[waitForFirstPiece] wait for first piece: " + waitThreshold);
            // No wait when the cached piece already covers the threshold, e.g. threshold 65536 and
            // 100000 cached bytes returns true at once.
            if (waitThreshold > firstPieceSize) {
                return waitForBytes(waitThreshold, TIMEOUT_MS);
            }
        } catch (InterruptedException ignore) {
            // Restores the interrupt flag so callers above can still see the interruption, then
            // reports failure.
            Thread.currentThread().interrupt();
            return false;
        } finally {
            Logger.info(TAG, "[waitForFirstPiece] done.");
        }
        return true;
    }

    /*
     * helper
     */

    private static IDataSource createDataSource(File file, @PlayerState int encryptType) throws DataSourceException {
        // Type 0 reads the file as is, types 2 and 3 wrap the same file reader in
        // EncryptDataSource, and type 1 or any other value throws a DataSourceException with code
        // -1.
        switch (encryptType) {
            case 0:
                return new FileDataSource(file.getAbsolutePath());

            case 1:
                throw new DataSourceException(-1, "unsupported encrypt method: " + encryptType, null);

            case 2:
            case 3:
                return new EncryptDataSource(new FileDataSource(file.getAbsolutePath()));

            default:
                throw new DataSourceException(-1, "unknown encrypt method: " + encryptType, null);
        }
    }
}

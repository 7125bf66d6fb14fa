/*
 * Plays a locally stored encrypted file by decrypting it into a second file and reading from that
 * second file while it grows. The parent data source reads the decrypted path and gets its loader
 * from a factory that builds an EfeDecryptLoader around the encrypted source and the decrypted
 * sink. The first open opens the source and sink, opens the parent, and then blocks until the
 * first piece has been decrypted; close reverses this. Listener calls pass to the current loader
 * when it supports them.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.efe;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.FileOperationListener;
import com.tencent.blackkey.media.player.PlayerListenerSetter;
import com.tencent.blackkey.media.player.PlayerPropertyListener;
import com.tencent.qqmusic.mediaplayer.sink.DataSink;
import com.tencent.qqmusic.mediaplayer.sink.FileDataSink;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;
import com.tencent.qqmusic.mediaplayer.upstream.LoaderDataSource;

import java.io.IOException;

public class EfeDataSource extends LoaderDataSource implements PlayerListenerSetter {
    private final static String TAG = "EfeDataSource";
    /**
     * Upper bound in milliseconds on the first-piece wait.
     */
    private static final long TIMEOUT_MS = 60 * 1000;

    /**
     * Read by the decrypt loader; this class only opens, closes and names it.
     */
    private final IDataSource encryptedSource;
    /**
     * Written by the decrypt loader; the same path is read back through the parent's decrypted
     * source.
     */
    private final DataSink decryptSink;

    private boolean opened = false;
    /**
     * Byte count the first open waits for.
     */
    private final int firstPieceSize;

    private EfeDataSource(final Context context, IDataSource encryptedSource, IDataSource decryptedSource, DataSink decryptSink, long firstPieceSize) {
        // The factory captures the same encryptedSource and decryptSink objects this class opens
        // and closes, so their lifetime is managed here, not in the loader.
        super(decryptedSource, loaderCallback -> new EfeDecryptLoader(context, loaderCallback, encryptedSource, decryptSink));
        this.encryptedSource = encryptedSource;
        this.decryptSink = decryptSink;

        // Narrowed to int with a plain cast before use as the wait target.
        this.firstPieceSize = (int) firstPieceSize;
        Logger.info(TAG, "[EfeDataSource] created. encryptedSource = [" + encryptedSource + "]." +
                " decryptedSource = [" + decryptedSource + "]." +
                " decryptSink = [" + decryptSink + "].");
    }

    public EfeDataSource(final Context context, String srcPath, String dstPath, long firstPieceSize) {
        // Reads encrypted bytes from srcPath and both writes and reads decrypted bytes at dstPath.
        this(context, new FileDataSource(srcPath), new FileDataSource(dstPath), new FileDataSink(dstPath), firstPieceSize);
    }

    @Override
    public void open() throws IOException {
        Logger.info(TAG, "[open] enter.");

        boolean needWait = false;
        // Source and sink are opened only once and before the parent open, so they are already
        // open when the parent open runs.
        if (!opened) {
            opened = true;
            needWait = true;
            encryptedSource.open();
            decryptSink.open();
        }

        super.open();

        // Only the open call that opened the source and sink waits; later opens return without
        // waiting.
        if (needWait) {
            waitForFirstPiece();
        }

        Logger.info(TAG, "[open] exit.");
    }

    @Override
    public void close() throws IOException {
        Logger.info(TAG, "[close] enter.");

        // The parent is closed first, then the source and sink the decrypt loader uses.
        super.close();

        if (opened) {
            opened = false;
            encryptedSource.close();
            decryptSink.close();
        }

        Logger.info(TAG, "[close] exit.");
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
    public String toString() {
        // Names the source by its encrypted side.
        return "(efe)" + encryptedSource.toString();
    }

    /**
     * Always waits, unlike a threshold check, and returns false when interrupted; the result is
     * not used by open.
     */
    private boolean waitForFirstPiece() {
        try {
            Logger.info(TAG, "[waitForFirstPiece] wait for first piece: " + firstPieceSize);
            return waitForBytes(firstPieceSize, TIMEOUT_MS);
        } catch (InterruptedException ignore) {
        } finally {
            Logger.info(TAG, "[waitForFirstPiece] done.");
        }
        return false;
    }
}

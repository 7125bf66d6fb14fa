/*
 * Decrypts an encrypted data source into a sink on its own thread, acting as the loader behind
 * EfeDataSource. startLoading starts the thread once, run reads the source in chunks, XORs the
 * early part of the stream with the device UUID, writes each chunk to the sink at the running
 * offset and reports progress, and shutdown sets the cancel flag and joins the thread. On exit the
 * thread clears running, returns its pooled buffer and always reports completion, also after an
 * error. The UUID it used is later handed to a file operation listener.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.efe;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.fingerprint.DeviceInfoManager;
import com.tencent.blackkey.common.frameworks.caching.CacheBytesManager;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.FileOperationListener;
import com.tencent.blackkey.media.player.PlayerListenerSetter;
import com.tencent.blackkey.media.player.PlayerPropertyListener;
import com.tencent.qqmusic.mediaplayer.sink.DataSink;
import com.tencent.qqmusic.mediaplayer.upstream.DataRange;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;
import com.tencent.qqmusic.mediaplayer.upstream.SinkWriteException;
import com.tencent.qqmusic.mediaplayer.upstream.SourceReadException;

import java.io.IOException;

class EfeDecryptLoader implements PlayerListenerSetter, Loader, Runnable {
    private final static String TAG = "EfeDecryptLoader";


    private final Context context;
    private final Loader.Callback callback;

    private final IDataSource source;
    private final DataSink sink;
    private final Thread thread;
    /**
     * Set by shutdown and checked once per chunk by the decrypt thread, so cancellation takes
     * effect between chunks.
     */
    private volatile boolean cancelled;
    /**
     * Set true just before the thread starts and false when run exits; isLoading reports it.
     */
    private volatile boolean running;
    /**
     * Set by prepare to the full source size, so the upstream size is known before any decryption
     * happens.
     */
    private long bytesProcessed;

    /**
     * Filled in on the decrypt thread when run starts; null until then.
     */
    @Nullable private String uuid;

    EfeDecryptLoader(Context context, Loader.Callback callback, IDataSource source, DataSink sink) {
        this.context = context;
        this.callback = callback;
        this.source = source;
        this.sink = sink;
        // One thread per loader; a Thread can be started only once, so the loader cannot run
        // twice.
        this.thread = new Thread(this, "Decrypt");
        this.thread.setPriority(Thread.MAX_PRIORITY);
    }

    @Override
    public void prepare() throws IOException {
        this.bytesProcessed = source.getSize();
    }

    @Override
    public boolean isLoading() {
        return running;
    }

    @Override
    public void cancelLoading() {
        // Only tells the callback that loading stopped; the thread keeps going until shutdown sets
        // cancelled.
        callback.onLoadingChanged(false);
    }

    @Override
    public void startLoading(@NonNull DataRange callback) {
        // Starting only from the NEW state makes repeated startLoading calls harmless; the
        // requested range is ignored and the whole source is processed.
        if (thread.getState() == Thread.State.NEW) {
            running = true;
            thread.start();
        }
    }

    @Override
    public void shutdown() throws InterruptedException {
        cancelled = true;
        // Waits for the current chunk to finish; if the thread was never started, join returns at
        // once.
        thread.join();
        running = false;
    }

    @Override
    public long getUpstreamSize() {
        return bytesProcessed;
    }

    @Override
    public void run() {
        int byteCount;
        long totalWrite = 0;

        Logger.info(TAG, "[run] enter.");
        final long start = System.currentTimeMillis();

        // The UUID is the XOR key, so the same device UUID is needed to reverse the encryption.
        uuid = ContextUtilKt.modularContext(context).getManager(DeviceInfoManager.class).getUuid();

        final byte[] UUID_BYTES = uuid.getBytes();

        // A pooled buffer is borrowed here and must be returned in the finally block below;
        // data.length decides the chunk size.
        final byte[] data = CacheBytesManager.getInstance().getBytePool().getBuffer(204800);

        long readPos = 0;
        int count = 0;
        // only the first bytes of the stream are encrypted
        final int maxDecrypt = 5242880;
        // Key pass parity, 0 or 1, and position in the key; both live outside the loop so the key
        // phase continues across chunk boundaries.
        int needDecodePre = 0;
        int indexPre = 0;
        try {
            while (!cancelled) {
                // read from source
                byteCount = source.readAt(readPos, data, 0, data.length);

                // output errors
                if (byteCount < 0) {
                    // -1 is a normal end of stream; any other negative value is treated as a read
                    // failure.
                    if (byteCount == -1) {
                        Logger.info(TAG, "[run] end of stream");
                        break;
                    }
                    throw new SourceReadException("failed to read from source: " + byteCount, "");
                }
                if (byteCount == 0) {
                    Logger.info(TAG, "[run] read nothing");
                    break;
                }
                readPos += byteCount;

                // decrypt: xor with the uuid bytes, skipping every other pass over the key
                if (count < maxDecrypt) {
                    final int len = byteCount;
                    for (int i = 0; i < len; i++) {
                        // With key length L, bytes 0..L-1 are XORed, L..2L-1 left as is, 2L..3L-1
                        // XORed again, and so on.
                        if (needDecodePre == 0) {
                            data[i] ^= UUID_BYTES[indexPre];
                        }
                        indexPre++;
                        if (indexPre == UUID_BYTES.length) {
                            needDecodePre++;
                            needDecodePre %= 2;
                            indexPre = 0; // 循环使用密钥
                        }
                    }
                }
                count += byteCount;

                // write to sink
                int writeBytes = sink.write(totalWrite, data, 0, byteCount);

                // output errors
                if (writeBytes < 0) {
                    throw new SinkWriteException("failed to write to sink: " + writeBytes);
                }

                if (writeBytes < byteCount) { // 实际写入数小于请求写入数，为写入错误
                    throw new SinkWriteException("not all data bas been written. expect: " + byteCount + ", actual: " + writeBytes);
                }
                totalWrite += writeBytes;

                // Reports the chunk's start offset and the new total, e.g. after two 204800-byte
                // chunks it reports 204800 and 409600.
                this.callback.onProgress(totalWrite - writeBytes, totalWrite);
            }
        } catch (IOException e) {
            Logger.error(TAG, "[run] io error!", e);
            // IOExceptions are passed on as is; any other exception is wrapped in an IOException
            // because the callback only takes that type.
            callback.onLoadError(e);
        } catch (Exception e) {
            Logger.error(TAG, "[run] error!", e);
            callback.onLoadError(new IOException("failed to decrypt!", e));
        } finally {
            Logger.info(TAG, "[run] exit. cost: " + (System.currentTimeMillis() - start) + ", totalWrite: " + totalWrite);

            running = false;
            CacheBytesManager.getInstance().getBytePool().returnBuffer(data);
            // Runs after every exit path, so completion is reported even after onLoadError.
            callback.onComplete();
        }
    }

    @Override
    public void setFileOperationListener(@NonNull FileOperationListener listener) {
        // Hands the UUID used as the key to the listener under the name "uuid", or "null" if run
        // has not set it yet.
        listener.onFileError("uuid", uuid == null ? "null" : uuid);
    }

    @Override
    public void setPropertyListener(@NonNull PlayerPropertyListener listener) {

    }
}

/*
 * Keeps the opening bytes of streamed songs in a size-bounded disk cache and preloads the next
 * song's opening bytes into a file under the "first_piece" storage folder. addFirstPieceToCache
 * writes a file's leading bytes into the cache behind a header holding the song's total size, and
 * getFirstPieceFromCache copies them back out to a file and returns that size. startPreLoad
 * creates the preload file, fills it from the cache, then starts a ranged download for the rest
 * through the DownloadService. getFirstPieceFromCache hands over the preload file by renaming it
 * when its name matches the song's key. diskLock guards the cache, while preloadIndex, preloadFile
 * and the preload sizes are shared with the download callback.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.firstpiece;

import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService;
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadServiceListener;
import com.tencent.blackkey.backend.frameworks.downloadservice.RequestMsg;
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.backend.frameworks.streaming.audio.config.AudioStreamingConfig;
import com.tencent.blackkey.backend.frameworks.streaming.audio.encrypt.SourceTypes;
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.MediaSourceRegistry;
import com.tencent.blackkey.common.frameworks.config.IConfigManager;
import com.tencent.blackkey.common.frameworks.config.JsonParser;
import com.tencent.blackkey.common.frameworks.moduler.IManager;
import com.tencent.blackkey.common.frameworks.runtime.IModularContext;
import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.blackkey.common.utils.FileUtil;
import com.tencent.blackkey.common.utils.FilePathKt;
import com.tencent.blackkey.common.utils.StringHashUtil;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.component.storage.StoreMode;
import com.tencent.blackkey.component.storage.StorageFolder;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.exceptions.StreamSourceException;
import com.tencent.component.song.SongQualityUtil;
import com.tencent.component.song.definition.SongQuality;
import com.tencent.qqmusic.mediaplayer.BytePool;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;

import org.jetbrains.annotations.NotNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioFirstPieceManager implements IManager {
    public static final String TAG = "AudioFirstPieceManager";

    /**
     * Cache size limit of 100 MiB: the cache gets at least this much when free space exceeds it,
     * and below it the cache is capped at what the folder already holds.
     */
    private static final int CACHE_SIZE_LIMIT = 100 * 1024 * 1024;
    private static final int ZERO_SIZE = 0;
    /**
     * 100 KiB buffer size for cache streams, also used as the minimum result of both preload-size
     * calculations.
     */
    private static final int BUFFER_SIZE = 100 * 1024;
    /**
     * Guards every open, close, read, write and remove on diskCache.
     */
    private final Object diskLock = new Object();

    private DownloadService downloadManager;

    private IModularContext modularContext;

    private StorageFolder storageDir;
    @Nullable
    private DiskCache diskCache;

    private long preloadTotalSize;
    private long preloadPieceSize;
    /**
     * Task index returned by the DownloadService for the running preload; -1 means no preload is
     * tracked.
     */
    private int preloadIndex = -1;
    @Nullable
    private File preloadFile;
    /**
     * Serializes startPreLoad calls; the callback and the cancel methods change preloadIndex
     * without taking it.
     */
    private final Object preloadLock = new Object();


    /**
     * Estimates bytes to buffer as bitrate times seconds plus an allowance per minute of song
     * duration. Example: a 320 kbps, 4-minute song with 30 seconds gives 4*10*1024 = 40960 plus
     * 40*30*1024 = 1228800, so 1269760.
     */
    public long estimatePreloadSize(int preloadSeconds, PlayArgs playArgs) {
        QQMusicStreamingExtraArgs extraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs.class);
        int bitRate = SongQualityUtil.getBitrateFromQuality(extraArgs.getSongType(),
                extraArgs.getSongQuality(),
                SongQualityUtil.QualityType.Play);

        // Rates of 700 or more are raised by 200 (800 becomes 1000), and an unknown rate of 0 is
        // treated as 700.
        if (bitRate >= 700) {
            bitRate += 200;
        } else if (bitRate == 0) {
            bitRate = 700;
        }

        // extra allowance per minute of song duration
        long durationExtra = bitRate > 48
                ? extraArgs.getDurationMs() / 1000L / 60L * 10L * 1024L
                : extraArgs.getDurationMs() / 1000L / 60L * 5L * 1024L;
        // Integer division drops the remainder, so a 2.9-minute song counts as 2 minutes; the
        // result never falls below BUFFER_SIZE.
        return Math.max(BUFFER_SIZE, durationExtra + bitRate / 8 * preloadSeconds * 1024);
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private boolean addNewFirstPiece(File file, String key, long totalLength, long firstPieceSize) {
        synchronized (diskLock) {
            if (diskCache == null) {
                Logger.info(TAG, "[addNewFirstPiece] disk cache is null!");
                return false;
            }

            BufferedOutputStream output = null;
            try {
                if (diskCache.contains(key)) {
                    Logger.debug(TAG, "first piece of this song has cached before -- " + key);
                    return true;
                }
            } catch (Exception e) {
                Logger.exception(TAG, e);
                return false;
            }

            try {
                // An existing snapshot here means the entry appeared after the contains check, so
                // it is just closed and nothing is written.
                DiskCache.Snapshot snapshot = diskCache.getSnapshot(key);
                if (snapshot != null) {
                    snapshot.getInputStream(0).close();
                    snapshot.close();
                } else {
                    DiskCache.Editor editor = diskCache.edit(key);
                    if (editor != null) {
                        output = new BufferedOutputStream(editor.newOutputStream(0), BUFFER_SIZE);
                        // Slot 0 of the entry holds the whole record: the two headers followed by
                        // the raw bytes.
                        writeFirstPiece(file, output, totalLength, firstPieceSize);
                        editor.commit();
                        output.close();
                    }
                }
                return true;
            } catch (Exception e) {
                Logger.exception(TAG, e);
            } finally {
                ClosableUtils.closeAll(output);
            }

            return false;
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private void writeFirstPiece(File file, BufferedOutputStream output, long totalSize, long firstPieceSize) {
        BufferedInputStream input = null;
        FileInputStream fileInput = null;
        try {
            if (!file.exists()) {
                return;
            }

            // 把each piece存进Cache文件, 每个piece有两个头: 总大小字符串的长度(2个byte)和piece总大小(不定长, 由第一个头决定)
            fileInput = new FileInputStream(file);
            input = new BufferedInputStream(fileInput);

            String sizeStr;
            // A totalSize of 0 falls back to the local file's length as the recorded size.
            if (totalSize == 0) {
                sizeStr = Long.toString(file.length());
            } else {
                sizeStr = Long.toString(totalSize);
            }
            int pieceLen = sizeStr.length();

            String lenStr;
            // Pads the digit count to two characters, e.g. a size of 5242880 has 7 digits and is
            // written as "07" then "5242880"; a long has at most 19 digits, so two characters
            // always suffice.
            if (pieceLen <= 9) {
                // 单字长度不足, 前面补0
                lenStr = "0" + Integer.toString(pieceLen);
            } else {
                // 已满两位
                lenStr = Integer.toString(pieceLen);
            }
            output.write(lenStr.getBytes(), 0, 2);
            output.write(sizeStr.getBytes(), 0, sizeStr.length());

            long totalWrite = 0;

            byte[] buffer = BytePool.acquire(1024);

            while (true) {
                int readBytes = input.read(buffer);
                // The limit is checked after a read but before writing it, so the copy stops at
                // the first read past the limit; with 1024-byte reads and a limit of 2500, 3072
                // bytes are written.
                if (readBytes == -1 || totalWrite >= firstPieceSize) {
                    break;
                }

                totalWrite += readBytes;
                output.write(buffer, 0, readBytes);
            }
            BytePool.release(buffer);
        } catch (IOException e) {
            Logger.exception(TAG, e);
        } finally {
            ClosableUtils.closeAll(input, fileInput);
        }
    }

    /**
     * Parses the two headers written by writeFirstPiece and copies every remaining byte to output;
     * returns the recorded total size, or 0 if a header is missing or unparsable, and always
     * closes input.
     */
    private long readFirstPiece(InputStream input, BufferedOutputStream output) {
        long firstPieceSize = 0;
        try {
            byte[] lenbuf = new byte[2];
            if (input.read(lenbuf, 0, 2) == -1) {
                // 没读到第一个头
                // 退出
                return 0;
            }

            String firstPieceLenStr = new String(lenbuf);
            // Two ASCII digits such as "07" give the length of the size string that follows.
            int firstPieceLen = Integer.parseInt(firstPieceLenStr);

            byte[] sizebuf = new byte[firstPieceLen];
            // 读到第一个头的长度了
            if (input.read(sizebuf, 0, firstPieceLen) == -1) {
                // 没读到第二个头
                // 退出
                return 0;
            }

            String firstPieceSizeStr = new String(sizebuf);
            firstPieceSize = Long.parseLong(firstPieceSizeStr);
            byte[] buffer = BytePool.acquire(1024);

            while (true) {
                int readCount = input.read(buffer);
                if (readCount == -1) {
                    break;
                } else {
                    output.write(buffer, 0, readCount);
                }
            }
            BytePool.release(buffer);

            return firstPieceSize;
        } catch (Exception e) {
            Logger.exception(TAG, e);
        } finally {
            ClosableUtils.closeAll(input);
        }

        return firstPieceSize;
    }

    @Nullable
    private String getFirstPieceFileName(PlayArgs playArgs) {
        QQMusicStreamingExtraArgs extraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs.class);
        if (extraArgs == null) {
            Logger.warn(TAG, "[getFirstPieceFileName] null QQMusicStreamingExtraArgs");
            return null;
        }
        int sourceType = SourceTypes.resolveSourceType(playArgs);

        switch (playArgs.getSourceType()) {
            case "QQMusicSource": {
                String songMid = extraArgs.getSongMid();
                if (TextUtils.isEmpty(songMid)) {
                    return null;
                }
                return "QQMusicSource" + "." + StringHashUtil.hash(songMid) + "." + sourceType + "";
            }
            default: {
                Logger.info(TAG, "[getFirstPieceFileName] unknown source: " + playArgs.getSourceType());
                return null;
            }
        }
    }

    @Nullable
    private String getFirstPieceFilePath(PlayArgs playArgs) {
        String fileName = getFirstPieceFileName(playArgs);
        if (fileName == null) {
            return null;
        }

        // Places the file in the same storage folder the disk cache is opened on.
        return FilePathKt.combinePaths(storageDir.getPath(), fileName);
    }

    /**
     * Prepares the preload for a song: skips if the same file is already being preloaded, cancels
     * any other preload, recreates an empty file, fills it from the cache, then downloads the
     * rest.
     */
    public void startPreLoad(@NonNull PlayArgs playArgs) {
        synchronized (preloadLock) {
            String preloadFilePath = getFirstPieceFilePath(playArgs);
            if (preloadFilePath == null) {
                Logger.error(TAG, "[startPreLoad] can't get preload file save path!");
                return;
            }
            if (preloadFile != null && preloadFile.getAbsolutePath().equals(preloadFilePath)) {
                Logger.info(TAG, "[startPreLoad] same preload file. skip this.");
                return;
            }

            // Only a positive index is treated as a running task; the error callback resets it to
            // -1.
            boolean cancelRunningPreload = preloadIndex > 0;
            if (cancelRunningPreload) {
                Logger.info(TAG, "[startPreLoad] cancel current preload :" + preloadFile);
                // diff preload, cancel old preload first
                cancelPreload();
            } else {
                Logger.info(TAG, "[startPreLoad] start preload. song: " + playArgs);
            }
            if (preloadFile != null && preloadFile.exists()) {
                preloadFile.delete();
                preloadFile = null;
            }
            // The file is deleted and recreated so its length starts at 0 and grows only by what
            // the cache copy writes.
            preloadFile = new File(preloadFilePath);
            if (preloadFile.exists()) {
                preloadFile.delete();
            }
            try {
                preloadFile.createNewFile();
            } catch (IOException e) {
                Logger.exception(TAG, e, "[startPreLoad] failed to create preload file: " + preloadFile.getAbsolutePath());
            }

            // Because the output is the preload file itself, getFirstPieceFromCache skips its
            // preload shortcut and reads the cache directly.
            preloadPieceSize = getFirstPieceFromCache(preloadFile, playArgs);

            // Must follow the cache copy, since the download range starts at the file's current
            // length.
            startDownload(playArgs, preloadFilePath);

            Logger.info(TAG, "[startPreLoad] started. save path: " + preloadFilePath);
        }
    }

    /**
     * Removes the song's entry from the disk cache; returns false for null args, no key, no open
     * cache or a failure.
     */
    public boolean removeFirstPieceFromCache(PlayArgs playArgs) {
        if (playArgs == null) {
            return false;
        }

        boolean result = false;
        try {
            String key = getFirstPieceFileName(playArgs);
            if (key == null) {
                Logger.error(TAG, "[removeFirstPieceFromCache] can't get first piece name");
                return false;
            }
            if (diskCache != null) {
                synchronized (diskLock) {
                    result = diskCache.remove(key);
                }
            }
        } catch (Throwable t) {
            Logger.exception(TAG, t);
        }
        Logger.info(TAG, "removeFirstPieceFromCache remove " + playArgs + ",result = " + result);
        return result;
    }

    /**
     * Fills output with the song's cached opening bytes and returns the size recorded with them,
     * or 0 when nothing is available.
     */
    public long getFirstPieceFromCache(@NonNull File output, @NonNull PlayArgs playArgs) {
        String key = getFirstPieceFileName(playArgs);
        long totalSize = 0;
        if (key == null) {
            return 0;
        }
        // startPreLoad fills the preload file itself from the disk cache, so that file is no match.
        boolean matchPreloadFile = preloadFile != null && !preloadFile.equals(output) && key.equals(preloadFile.getName());
        // A preload for this song exists, so its file is moved to output instead of reading the
        // cache; the running download is cancelled first so it stops writing that file.
        if (matchPreloadFile) {
            Logger.info(TAG, "[getFirstPieceFromCache] return preload first piece. size: " + preloadTotalSize);
            if (preloadIndex > 0) {
                cancelPreload();
            }

            if (output.exists()) {
                output.delete();
            }

            if (!preloadFile.equals(output) && !FileUtil.renameTo(preloadFile, output)) {
                Logger.error(TAG, "[getFirstPieceFromCache] failed to rename %s to %s!", preloadFile, output);
            }
            // Returns the piece size reported by the download callback or set by startPreLoad,
            // even if the rename failed.
            return preloadPieceSize;
        }
        synchronized (diskLock) {
            if (diskCache != null) {
                InputStream input = null;

                BufferedOutputStream outputStream = null;

                try {
                    try {
                        if (!diskCache.contains(key)) {
                            Logger.info(TAG, "first piece of this song has not cached before -- " + key);
                            return 0;
                        }
                    } catch (Exception e) {
                        Logger.exception(TAG, e);
                        return 0;
                    }

                    DiskCache.Snapshot snapshot = diskCache.getSnapshot(key);
                    if (snapshot != null) {
                        input = snapshot.getInputStream(0);
                        if (input != null) {
                            try {
                                if (!output.exists()) {
                                    output.createNewFile();
                                }
                                // The FileOutputStream truncates output, so earlier contents are
                                // replaced by the cached bytes.
                                outputStream = new BufferedOutputStream(new FileOutputStream(output), BUFFER_SIZE);
                            } catch (IOException e) {
                                Logger.exception(TAG, e);
                            }

                            if (outputStream != null) {
                                //first piece
                                totalSize = readFirstPiece(input, outputStream);
                            }
                        }

                        snapshot.close();
                    }
                } catch (IOException e) {
                    Logger.exception(TAG, e);
                } finally {
                    ClosableUtils.closeAll(outputStream, input);
                }
            }
        }
        Logger.info(TAG, "[getFirstPieceFromCache] got first piece from cache. total length: " + totalSize);
        return totalSize;
    }

    public void refreshCache() {
        synchronized (diskLock) {
            openDiskCache();
        }
    }

    /**
     * Closes and reopens the cache so its size limit is recomputed from current free space; does
     * nothing if no cache is open.
     */
    public void resetCache() {
        synchronized (diskLock) {
            if (diskCache == null || diskCache.isClosed()) {
                return;
            }

            try {
                diskCache.close();
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }

            diskCache = null;
            openDiskCache();
        }
    }

    /**
     * Recursively sums file lengths under dir; an unlistable directory counts as 0.
     */
    private static long computeDirSize(File dir) {
        long size = 0;

        File[] files = dir.listFiles();
        if (files == null) {
            return ZERO_SIZE;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                size += computeDirSize(file);
            } else {
                size += file.length();
            }
        }

        return size;
    }

    private static long availableSpace(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        // The cast to long comes before multiplying so block size times block count cannot
        // overflow int.
        return (long) stat.getBlockSize() * stat.getAvailableBlocks();
    }

    /**
     * Opens the cache only if none is open; any failure leaves diskCache null, and every cache
     * method then returns early.
     */
    private void openDiskCache() {
        if (diskCache == null || diskCache.isClosed()) {
            try {
                File dir = new File(storageDir.getPath());
                if (!dir.exists()) {
                    // noinspection ResultOfMethodCallIgnored
                    dir.mkdirs();
                }

                long available = availableSpace(dir);

                // With 100 MiB or less free, the cache is capped at what the folder already holds,
                // so it cannot grow; an empty folder gets no cache at all.
                if (available <= CACHE_SIZE_LIMIT) {
                    long dirSize = computeDirSize(dir);
                    if (dirSize > 0) {
                        diskCache = DiskCache.open(dir, 1, 1, dirSize);
                    } else {
                        diskCache = null;
                    }
                } else {
                    // Otherwise 10% of free space, raised to at least 100 MiB: 500 MiB free gives
                    // 50 MiB, raised to 100 MiB, while 2 GiB free gives about 204.8 MiB.
                    long diskCacheSize = (long) (available * 0.10);
                    Logger.debug(TAG, "diskCacheSize = " + diskCacheSize);
                    if (diskCacheSize < CACHE_SIZE_LIMIT) {
                        diskCacheSize = CACHE_SIZE_LIMIT;
                    }
                    diskCache = DiskCache.open(dir, 1, 1, diskCacheSize);
                }
            } catch (Exception e) {
                diskCache = null;
            }
        }
    }

    public void cancelPreloadIfRunning() {
        if (preloadIndex > 0) {
            cancelPreload();
        }
    }

    private void cancelPreload() {
        downloadManager.cancelTask(preloadIndex);
        preloadIndex = -1;
    }

    /**
     * Caches only when the file exists and already holds at least firstPieceSize bytes.
     */
    public boolean addFirstPieceToCache(File firstPieceFile, PlayArgs playArgs, long fileTotalSize, long firstPieceSize) {
        if (firstPieceFile != null && firstPieceFile.exists() && (firstPieceFile.length() >= firstPieceSize)) {
            String name = getFirstPieceFileName(playArgs);
            if (name == null) {
                Logger.error(TAG, "[addFirstPieceToCache] can't get first piece name!");
                return false;
            }
            Logger.info(TAG, "[addFirstPieceToCache]  playArgs = [" + playArgs + "]." +
                    " file = [" + firstPieceFile + "]. totalLength = [" + fileTotalSize + "]. firstPieceSize = [" + firstPieceSize + "]." +
                    " key = [" + name + "]."
            );
            return addNewFirstPiece(firstPieceFile, name, fileTotalSize, firstPieceSize);
        }

        return false;
    }

    /**
     * Receives events for preload tasks and matches them to the current preloadIndex, so events
     * from a cancelled or older task leave the sizes alone.
     */
    private final DownloadServiceListener preloadCallback = new DownloadServiceListener() {
        @Override
        public boolean onProgress(Bundle bundle, long fileTotalSize, long firstPieceSize) {
            int index = bundle.getInt("index");
            if (index == preloadIndex) {
                // Sizes are kept only once the service reports a positive piece size, so an
                // earlier value such as the cache-copy result stays until then.
                if (firstPieceSize > 0) {
                    preloadPieceSize = firstPieceSize;
                    preloadTotalSize = fileTotalSize;
                }
                return true;
            }
            Logger.error(TAG, "index != mPreLoadIndex, " + index + ", " + preloadIndex);
            return false;
        }

        @Override
        public void onSuccess(int index, int responseCode, int downloadId, Bundle bundle) {
            Logger.debug(TAG, "mPreLoadCallback onFinish ");
        }

        @Override
        public void onError(int index, int responseCode, int downloadId, Bundle bundle) {
            int cindex = bundle.getInt("index");
            // Clears the index so later cancel checks do not target a task that already failed.
            if (cindex == preloadIndex) {
                preloadIndex = -1;
            }
        }
    };


    /**
     * Creates the song's streaming request and starts a download into preloadFilepath, storing the
     * returned task index for the callback and cancellation.
     */
    private void startDownload(PlayArgs args, String preloadFilepath) {
        StreamingRequest source;

        try {
            source = (StreamingRequest) MediaSourceRegistry.getSource(args.getSourceType()).createDataSource(args);
        } catch (StreamSourceException e) {
            Logger.exception(TAG, "[startDownload] failed!", e);
            return;
        }

        RequestMsg msg = new RequestMsg(source.uri.toString());
        QQMusicStreamingExtraArgs extraArgs = args.getExtra(QQMusicStreamingExtraArgs.class);
        long preloadSize = getPreloadSize(extraArgs, extraArgs.getSongQuality());
        // Requests from the bytes already in the file, e.g. "bytes=40960-491520" after a
        // 40960-byte cache copy of a 128 kbps song with 30 preload seconds.
        msg.putParam("Range", "bytes=" + preloadFile.length() + "-" + preloadSize);
        msg.streamMode = true;
        msg.networkType = 1;

        preloadIndex = downloadManager.startDownload(msg, preloadFilepath, preloadCallback);

    }

    @Override
    public void onCreate(@NotNull IModularContext context) {
        this.modularContext = context;
        this.storageDir = context.getStorage().getFolder(StoreMode.SDCARD, "first_piece");
        this.downloadManager = context.getManager(DownloadService.class);
        context.getManager(IConfigManager.class)
                .registerHolder(AudioStreamingConfig.class, "", new JsonParser<>("audioStreaming"));
        this.refreshCache();
    }

    @Override
    public void onDestroy(@NotNull IModularContext context) {
        context.getManager(IConfigManager.class).unregisterHolder(AudioStreamingConfig.class, "");
    }

    /**
     * Computes the download end offset as bitrate times configured preload seconds, e.g. 128 kbps
     * and 30 seconds give 30*1024*16 = 491520; unlike estimatePreloadSize there is no duration
     * allowance or raise for high rates.
     */
    private long getPreloadSize(QQMusicStreamingExtraArgs extraArgs, SongQuality songQuality) {
        int bitRate = SongQualityUtil.getBitrateFromQuality(
                extraArgs.getSongType(),
                songQuality,
                SongQualityUtil.QualityType.Play);


        if (bitRate == 0) {
            Logger.info(TAG, "[getPreloadSize] change bitRate to 700");
            bitRate = 700;
        }

        AudioStreamingConfig config = modularContext.getManager(IConfigManager.class).getConfig(AudioStreamingConfig.class, "");
        int mPreloadSeconds;
        // A missing config or a non-positive setting falls back to 30 seconds.
        if (config == null) {
            mPreloadSeconds = 30;
        } else {
            mPreloadSeconds = config.getPreloadSeconds();
            if (mPreloadSeconds <= 0) {
                mPreloadSeconds = 30;
            }
        }

        long targetSize = mPreloadSeconds * 1024 * (bitRate / 8);

        return Math.max(BUFFER_SIZE, targetSize);
    }
}

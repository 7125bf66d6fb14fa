/*
 * Keeps a bounded on-disk cache of streamed songs. Finished playback buffers are checked, verified
 * by MD5, and either moved or passed through FileCrypto (crypto method 1) into the cache folder,
 * and each saved file is recorded as an entry. Entries live in an in-memory list, oldest first,
 * guarded by entriesLock and persisted as one delimited string in SharedPreferences; on creation
 * the list is reloaded and reconciled with the files actually in the folder. A count limit evicts
 * entries from the front, while paths passed to lockFile keep their files on disk during eviction
 * and clearCache. SongIds delivered to the receiver are marked restricted, and their buffers are
 * discarded instead of cached.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.firstpiece;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.blackkey.backend.frameworks.fingerprint.DeviceInfoManager;
import com.tencent.blackkey.backend.frameworks.streaming.audio.IPlayMediaLocalPathRepo;
import com.tencent.blackkey.backend.frameworks.streaming.audio.PlayerTypes;
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicAudioPlayConfig;
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.backend.frameworks.streaming.audio.encrypt.FileCrypto;
import com.tencent.blackkey.backend.frameworks.streaming.audio.encrypt.PayEncrypt;
import com.tencent.blackkey.backend.frameworks.streaming.audio.error.CacheQueryManager;
import com.tencent.blackkey.backend.frameworks.streaming.audio.utils.QQMusicService;
import com.tencent.blackkey.common.frameworks.moduler.Export;
import com.tencent.blackkey.common.frameworks.moduler.IManager;
import com.tencent.blackkey.common.frameworks.runtime.IModularContext;
import com.tencent.blackkey.common.utils.FileUtil;
import com.tencent.blackkey.common.utils.FilePathKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.component.storage.StorageFolder;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.PlayerState;
import com.tencent.component.song.SongId;
import com.tencent.component.song.SongQualityUtil;
import com.tencent.component.song.definition.SongQuality;
import com.tencent.component.song.definition.SongType;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;
import com.tencent.blackkey.common.utils.MD5;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import dordara.paradox.data.store.model.LocalFileInfo;

/**
 * qqmusic cache manager
 */
@Export
public class CacheSongManager implements IManager {
    private static final String LOG_TAG = "CacheSongManager";

    /**
     * Name of the SharedPreferences file that holds both the serialized entries and the cache
     * limit.
     */
    private static final String PREFS_NAME = "lastplaysong";
    private static final String SAVED_ENTRIES_KEY = "lastplaysongdatas";
    /**
     * Written after every serialized entry, so a saved string reads like "5:/c/a.1@;7:/c/b.1@;";
     * loadEntries splits on it.
     */
    private static final String ENTRY_SEPARATOR = "@;";
    private static final String CACHE_LIMIT_KEY = "SP_KEY_CACHE_LIMIT";
    /**
     * Boolean read by updateCacheLimitIfUnset; when true, a stored limit is kept instead of being
     * replaced by a new default.
     */
    private static final String CACHE_LIMIT_SET_BY_USER_KEY = "SP_KEY_CACHE_LIMIT_SET_BY_USER";

    /**
     * Intent extra under which the receiver expects a parcelable ArrayList of SongId to restrict.
     */
    private static final String KEY_SONG_KEY_LIST = "KEY_SONGKEY_LIST";

    /**
     * Follows SongQuality's declaration order; findCachedQuality returns the first quality in this
     * order that has an existing file, so this order decides which of several cached copies is
     * reported.
     */
    private static final List<SongQuality> ALL_QUALITIES = Arrays.asList(SongQuality.values());

    private IModularContext modularContext;

    private StorageFolder storage;
    private SharedPreferences preferences;

    /**
     * Maximum number of cache entries, never negative. Zero makes saveBufferFile refuse every
     * buffer, and evictOldEntries trims the list down to this size.
     */
    private int cacheLimit;

    /**
     * Monitor for every read and write of cacheEntries and of the persisted string;
     * evictOldEntries relies on its caller already holding it.
     */
    @NonNull
    private final Object entriesLock = new Object();
    /**
     * Paths protected from deletion, guarded by synchronizing on the set itself rather than on
     * entriesLock.
     */
    @NonNull
    private final Set<String> lockedPaths = new HashSet<>();
    /**
     * Entries ordered oldest first: addEntry appends at the end and eviction removes from index 0.
     * clearCache replaces the list object, so it is only touched under entriesLock.
     */
    private ArrayList<CacheEntry> cacheEntries = new ArrayList<>();

    /**
     * restricted songs
     */
    private Set<SongId> restrictedSongIds;

    /**
     * Asynchronous server MD5 checks keyed by target cache path; a newer buffer for the same path
     * disposes the older check, and each check removes itself when it finishes.
     */
    private final Map<String, Disposable> pendingWrites = Collections.synchronizedMap(new HashMap<>());

    /**
     * The order matters: storage and preferences must exist before loadEntries and
     * removeOrphanedEntries read them.
     */
    @Override
    public void onCreate(@NotNull IModularContext context) {
        this.modularContext = context;
        QQMusicAudioPlayConfig config = context.getConfig(QQMusicAudioPlayConfig.class);
        this.storage = config.getCacheFolder(context);
        this.preferences = context.getRootContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.restrictedSongIds = Collections.synchronizedSet(new HashSet<>());
        // Uses the stored limit when present, otherwise the configured default.
        this.cacheLimit = preferences.getInt(CACHE_LIMIT_KEY, config.getDefaultCacheSize(context));
        if (this.cacheLimit < 0) {
            this.cacheLimit = 0;
        }
        // Must run before removeOrphanedEntries; with an empty list every file in the folder would
        // count as orphaned and be deleted.
        this.loadEntries();
        // Drops files without entries and entries without files, so after a restart the list
        // matches the folder.
        this.removeOrphanedEntries();
        // Each receipt adds the carried SongIds to restrictedSongIds; an extra that is absent or
        // fails to parse is ignored.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ArrayList<SongId> keyList;
                try {
                    // Parcel parsing can throw on a malformed extra; the catch logs it and ignores
                    // the intent.
                    keyList = intent.getParcelableArrayListExtra(KEY_SONG_KEY_LIST);
                } catch (Throwable e) {
                    Logger.debug(LOG_TAG, "[onReceive] failed to parse keys from intent!", e);
                    return;
                }
                if (keyList == null) {
                    return;
                }

                addRestrictedSongs(keyList);
            }
        };

    }

    /**
     * Created in onCreate and only unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onDestroy(@NotNull IModularContext context) {
        try {
            context.getRootContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // nothing here registers the receiver, and unregistering one never registered throws
        }
    }

    /**
     * check if a path is valid for cache
     *
     * @param path path for local file
     * @return result
     */
    public boolean isValidCacheFile(String path) {
        // Null and empty paths are rejected with a warning.
        if (TextUtils.isEmpty(path)) {
            Logger.warn(LOG_TAG, "[isValidCache] empty fileName!");
            return false;
        }
        // Only paths ending in ".1" (crypto method 1) need the device check, and every other
        // extension is accepted. For method 1, getCachePath builds "<name>.<hash>.1", so with a
        // key hash of 123 the path "abc.123.1" passes, while a file written under another device
        // key fails.
        if (!path.endsWith(".1")) {
            return true;
        }

        // encrypted cache files carry the hash of the device key in their name
        return path.contains("." +
                getFingerprintKey().hashCode() +
                ".");
    }

    /**
     * @return the cache file path
     */
    @NonNull
    public String getCachePath(@NonNull QQMusicStreamingExtraArgs extra, SongQuality targetQuality) {

        // 0, 1 or 2 from getCryptoMethod; it becomes the final extension, so parseFileType can
        // read it back.
        int cryptoMethod = getCryptoMethod(extra);

        // The file name depends on the play quality type, so each quality of a song maps to its
        // own cache file.
        String fileName = QQMusicStreamingExtraArgs.getFileNameWithQuality(extra,
                SongQualityUtil.getQualityType(extra.getSongType(), targetQuality, SongQualityUtil.QualityType.Play));

        // Builds "<folder>/<name>[.<key hash>].<method>". For name "abc", method 1 and key hash
        // 123 this gives ".../abc.123.1"; for method 0 it gives ".../abc.0".
        String path = FilePathKt.combinePaths(
                storage.getPath(),
                fileName +
                        ((cryptoMethod == 1) ? ("." + getFingerprintKey().hashCode()) : "") +
                        "." + cryptoMethod);

        return path;
    }

    /**
     * find the first quality whose cache file exists
     *
     * @param extra extra
     * @return quality or SongQuality.NULL
     */
    public SongQuality findCachedQuality(@NonNull QQMusicStreamingExtraArgs extra) {
        // Probes one path per quality and returns the first existing regular file, in enum order
        // rather than by best quality.
        for (SongQuality currentQuality : ALL_QUALITIES) {
            String cachedFilePath = getCachePath(extra, currentQuality);

            if (!TextUtils.isEmpty(cachedFilePath)) {
                File cachedFile = new File(cachedFilePath);
                if (cachedFile.exists() && cachedFile.isFile()) {
                    return currentQuality;
                }
            }
        }
        return SongQuality.NULL;
    }

    /**
     * Reads the numeric final extension as the crypto method: "abc.123.1" gives 1, while
     * "song.mp3" or a name with no extension gives 0 because the text does not parse as an
     * integer.
     */
    @PlayerState
    public int parseFileType(String filename) {
        String type = FilenameUtils.getExtension(filename);

        // getExtension yields null only for a null filename; a missing extension comes back empty
        // and falls into the NumberFormatException branch.
        if (type == null) {
            return 0;
        } else {
            try {
                return Integer.valueOf(type);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * The KSONG check comes first, so a KSONG song gets method 2 even when needEncrypt is true.
     */
    @PlayerState
    public int getCryptoMethod(QQMusicStreamingExtraArgs extra) {
        // ksong cache is not encrypted
        if (extra.getSongType() == SongType.KSONG) {
            return 2;
        } else if (extra.needEncrypt()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * A substring test, not a prefix test: any path containing the folder path anywhere counts.
     */
    public boolean isInCacheDir(String filePath) {
        return filePath != null && filePath.contains(storage.getPath());
    }

    /**
     * Zero is accepted and stops new saves. The list is not trimmed here but at the next
     * handleBufferFile or addEntry.
     */
    public void setCacheLimit(int cacheSongNum) {
        if (cacheSongNum < 0) {
            Logger.error(LOG_TAG, "[setCacheSongNum] invalid num: " + cacheSongNum);
            return;
        }

        Logger.info(LOG_TAG, "[setCacheSongNum] num: " + cacheSongNum);

        // Updates memory first, then persists asynchronously with apply, so the next onCreate
        // reads the new value.
        this.cacheLimit = cacheSongNum;
        preferences.edit().putInt(CACHE_LIMIT_KEY, cacheSongNum).apply();
    }

    /**
     * if cache is set by user, this method will do nothing
     *
     * @param cacheSongNum new cache song num
     */
    public void updateCacheLimitIfUnset(int cacheSongNum) {
        // Unlike setCacheLimit, this also rejects zero.
        if (cacheSongNum <= 0) {
            Logger.warn(LOG_TAG, "[updateCacheSongNumIfNotSet] invalid num: " + cacheSongNum);
            return;
        }

        // Applies when no limit has been stored, or when one is stored but the user flag is absent
        // or false. For example, a stored 50 without the flag and a new 80 gives 80, while a
        // stored 50 with the flag set stays 50.
        if (preferences.getInt(CACHE_LIMIT_KEY, -1) == -1
                || !preferences.getBoolean(CACHE_LIMIT_SET_BY_USER_KEY, false)) {
            setCacheLimit(cacheSongNum);
        }
    }

    /**
     * lock the file. This will prevent the file from being deleted.
     *
     * @param filePath file to lock
     */
    void lockFile(String filePath) {
        // Null or empty paths are never tracked, so isFileLocked returns false for them.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // Backed by a set, so locking the same path twice needs only one unlock to release it.
        synchronized (lockedPaths) {
            lockedPaths.add(filePath);
        }
    }

    /**
     * unlock the file. This will permit the file deleted by auto-eviction
     *
     * @param filePath file to unlock
     */
    void unlockFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        synchronized (lockedPaths) {
            lockedPaths.remove(filePath);
        }
    }

    /**
     * @param filepath path to check
     * @return true if the path is locked. Otherwise, false
     */
    private boolean isFileLocked(String filepath) {
        // Uses exact string comparison: the same file reached through a different path string is
        // not considered locked.
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }
        synchronized (lockedPaths) {
            return lockedPaths.contains(filepath);
        }
    }

    /**
     * handle buffered audiodata and save to cache
     *
     * @param bufferFile buffer file
     * @param playArgs   playArgs
     */
    public void handleBufferFile(@NonNull File bufferFile,
                                 @NonNull PlayArgs playArgs)
            throws IllegalArgumentException {
        // check restricted state
        SongId songId = new SongId(playArgs.getId(), playArgs.getSubId(), SongType.of(playArgs.getTypeCode()));
        // Restriction is checked by id, sub id and type before anything else, so a restricted
        // song's buffer is deleted even if it would otherwise qualify.
        if (isRestricted(songId)) {
            bufferFile.delete();
            Logger.info(LOG_TAG, "[handleBufferFile] this song is restricted! abandon buffer file!");
            return;
        }

        // Without QQMusicStreamingExtraArgs no cache path can be built, so the buffer is dropped.
        QQMusicStreamingExtraArgs streamingExtraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs.class);

        if (streamingExtraArgs == null) {
            bufferFile.delete();
            return;
        }

        // check if local file exists
        LocalFileInfo localMusicInfo = modularContext.getManager(IPlayMediaLocalPathRepo.class).get(playArgs.getUri());
        // Drops the buffer when a local file exists that is at least as good, is not
        // pay-encrypted, and has no cache found for it by CacheQueryManager; compareQuality(a, b)
        // >= 0 means a is at least as good as b.
        if (localMusicInfo != null &&
                QQMusicStreamingExtraArgs.compareQuality(SongQuality.of(localMusicInfo.getQuality()), streamingExtraArgs.getQuality()) >= 0 &&
                !PayEncrypt.isPayEncrypt(localMusicInfo.getPath()) &&
                modularContext.getManager(CacheQueryManager.class).findCache(localMusicInfo.getPath(), PlayerTypes.QQMusic) == null) {
            Logger.info(LOG_TAG, "[handleBufferFile] local music (%s) exists or higher bitrate (%d) cache exist. Delete this buffer file: %s", localMusicInfo.getPath(), localMusicInfo.getQuality(), bufferFile.getAbsolutePath());
            bufferFile.delete();
            return;
        }

        // check cache
        SongQuality cachedQuality = findCachedQuality(streamingExtraArgs);

        // Applies the same rule to an existing cached copy: a cached quality at or above the
        // requested one makes the new buffer redundant, unless CacheQueryManager reports something
        // for that path.
        if (cachedQuality != SongQuality.NULL &&
                QQMusicStreamingExtraArgs.compareQuality(cachedQuality, streamingExtraArgs.getQuality()) >= 0) {
            String cachePath = getCachePath(streamingExtraArgs, cachedQuality);

            if (modularContext.getManager(CacheQueryManager.class).findCache(cachePath, PlayerTypes.QQMusic) == null) {
                Logger.info(LOG_TAG, "[handleBufferFile] cache path (%s) with higher bitrate (%s) exist. Delete this buffer file: %s", cachePath, cachedQuality, bufferFile.getAbsolutePath());
                bufferFile.delete();
                return;
            }
        }
        /*
         * handle the buffer file
         * 1.clear the buffer files left before
         * 2.clear cache over max num
         */
        this.removeOrphanedEntries();
        // Trims the list to cacheLimit now; addEntry trims again after appending, so a successful
        // save leaves at most cacheLimit entries.
        synchronized (this.entriesLock) {
            this.evictOldEntries();
        }

        // generate cache path
        final String path = getCachePath(streamingExtraArgs, streamingExtraArgs.getQuality());

        if (TextUtils.isEmpty(path)) {
            bufferFile.delete();
            return;
        }

        // Disposes an in-flight server check for the same path, so the older buffer's result is no
        // longer delivered.
        Disposable disposable = pendingWrites.get(path);
        if (disposable != null) {
            disposable.dispose();
        }

        String md5 = streamingExtraArgs.getMd5();
        StreamingRequest streamingRequest = streamingExtraArgs.getStreamingRequest();
        // With a request URI but no known MD5, the server is asked asynchronously. Otherwise the
        // file's MD5 is compared with the known value right away on the calling thread.
        if (streamingRequest != null && TextUtils.isEmpty(md5)) {
            // doFinally removes the path from pendingWrites whether the check succeeds, fails or
            // is disposed.
            disposable = QQMusicService.INSTANCE.checkMd5(bufferFile, streamingRequest.uri.toString())
                    .doFinally(new Action() {
                        @Override
                        public void run() {
                            pendingWrites.remove(path);
                        }
                    })
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            onMd5Checked((QQMusicService.Md5CheckResult) obj);
                        }

                        public void onMd5Checked(QQMusicService.Md5CheckResult result) {
                            // Only a match saves; a mismatch, or the error consumer below, deletes
                            // the buffer.
                            if (result.isMatched()) {
                                saveBufferFile(bufferFile, path, streamingExtraArgs, playArgs, songId);
                            } else {
                                bufferFile.delete();
                                Logger.warn(LOG_TAG, "[handleBufferFile] md5 not match server md5. buffer will not be cached.");
                            }
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            onMd5CheckFailed((Throwable) obj);
                        }

                        public void onMd5CheckFailed(Throwable throwable) {
                            bufferFile.delete();
                            Logger.errorWithThrowable(LOG_TAG, throwable, "[handleBufferFile] failed to check md5. buffer will not be cached.");
                        }
                    });
            // Stored under the same path key that doFinally removes.
            pendingWrites.put(path, disposable);
        } else if (MD5.getFileMd5(bufferFile).equalsIgnoreCase(md5)) {
            // Synchronous case: the known MD5 matched the file's, ignoring case.
            saveBufferFile(bufferFile, path, streamingExtraArgs, playArgs, songId);
        } else {
            // Reached on a mismatch and also when neither a request nor an MD5 is available; the
            // log tells the two apart by whether the request is null.
            bufferFile.delete();
            if (streamingRequest == null) {
                Logger.error(LOG_TAG, "[handleBufferFile] streamingRequest is null. buffer will not be cached.");
            } else {
                Logger.warn(LOG_TAG, "[handleBufferFile] md5 not match. buffer will not be cached.");
            }
        }
    }

    /**
     * Final step for a verified buffer: it is moved into place and recorded, or deleted. A limit
     * of zero counts as failure, so nothing is moved.
     */
    private void saveBufferFile(@NonNull File bufferFile, String cachePath, QQMusicStreamingExtraArgs streamingExtraArgs, @NonNull PlayArgs playArgs, SongId songId) {
        if (cacheLimit > 0 && moveFileTo(bufferFile, cachePath, getCryptoMethod(streamingExtraArgs))) {
            // Entries compare by path only, so re-saving the same path moves its entry to the end
            // instead of duplicating it.
            this.addEntry(new CacheEntry(playArgs.getSubId(), cachePath));
            Logger.info(LOG_TAG, "[handleBufferFile] buffer file saved. path: %s, bitrate: %s, songId: %s", cachePath, streamingExtraArgs.getQuality(), songId);
        } else {
            Logger.error(LOG_TAG, "[handleBufferFile] failed to move bufferFile from %s to %s! This bufferFile will be deleted! buffer bitrate: %s, songId: %s", bufferFile.getAbsolutePath(), cachePath, streamingExtraArgs.getQuality(), songId);
            bufferFile.delete();
        }
    }

    /**
     * check if a song with songId is restricted
     *
     * @param songId songId
     * @return true if it is, otherwise false.
     */
    public boolean isRestricted(@NonNull SongId songId) {
        // Backed by a synchronized set that only grows, through addRestrictedSongs.
        return restrictedSongIds.contains(songId);
    }

    /**
     * move older bufferfile to destPath
     *
     * @param oldFile  source buffer file
     * @param destPath target path
     * @return operation result
     * @throws IllegalArgumentException when destPath is empty
     */
    private boolean moveFileTo(@NonNull File oldFile, @NonNull String destPath, @PlayerState int type) {
        // An empty target throws, while a missing source only returns false.
        if (TextUtils.isEmpty(destPath)) {
            throw new IllegalArgumentException("destPath is empty!");
        }

        // A source that has disappeared counts as failure, which makes saveBufferFile log and
        // delete.
        if (!oldFile.exists()) {
            return false;
        }

        File dest = new File(destPath);
        // An existing target is deleted first, so the rename or the transformed output replaces
        // it.
        if (dest.exists()) {
            dest.delete();
        }

        // type is the crypto method: 1 transforms the bytes, while 0, 2 and 3 are plain renames.
        switch (type) {
            case 1:
                try {
                    // Output goes to a ".tmp" sibling first, so the final path appears only after
                    // FileCrypto has finished writing.
                    String tempFile = destPath + ".tmp";
                    // Keyed with the device UUID bytes, the same key whose hash is embedded in
                    // method 1 file names.
                    if (FileCrypto.decryptFile(oldFile.getPath(),
                            tempFile,
                            getFingerprintKey().getBytes())) {
                        return FileUtil.renameTo(new File(tempFile), new File(destPath));
                    } else {
                        // A failed transform may leave a partial temp file, so it is deleted;
                        // saveBufferFile then deletes the source.
                        new File(tempFile).delete();
                        return false;
                    }
                } catch (IOException e) {
                    Logger.errorWithThrowable(LOG_TAG, e, "[moveFileTo] failed to encryptFile!");
                    return false;
                }
            case 0:
            case 2:
            case 3:
                return FileUtil.renameTo(oldFile, dest);

            // Any other method value is logged and treated as failure.
            default:
                Logger.error(LOG_TAG, "[moveFileTo] unknown cryptoMethod: " + type);
                return false;
        }
    }

    /**
     * The device UUID from DeviceInfoManager, used both as the FileCrypto key and, through
     * hashCode, in method 1 file names. A different UUID makes earlier method 1 files fail
     * isValidCacheFile.
     */
    @NonNull
    private String getFingerprintKey() {
        return modularContext.getManager(DeviceInfoManager.class).getUuid();
    }

    /**
     * Reconciles folder and list in two passes under entriesLock. For example, with folder {a.1,
     * b.1} and entries [b.1, c.1], a.1 is deleted as orphaned, b.1 is kept, and the c.1 entry is
     * removed because its file is gone. Locked paths are not consulted here.
     */
    private void removeOrphanedEntries() {
        synchronized (this.entriesLock) {

            ArrayList<String> filesInDir = new ArrayList<>();
            File targetDir = new File(
                    storage.getPath());
            // A missing or empty folder returns before the second pass, leaving the entry list as
            // it was.
            if (!targetDir.exists() || !targetDir.isDirectory()) {
                return;
            }
            File[] files = targetDir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            //1.delete all files in DIR that have no entry
            for (File f : files) {
                if (f == null || !f.exists()) {
                    continue;
                }
                String cacheFilePath = f.getPath();
                if (TextUtils.isEmpty(cacheFilePath)) {
                    continue;
                }
                // Matches the path from listFiles against stored entry paths as exact strings.
                boolean isOrphaned = true;
                for (CacheEntry cacheEntry : cacheEntries) {
                    if (cacheFilePath.equals(cacheEntry.getPath())) {
                        isOrphaned = false;
                    }
                }
                if (isOrphaned) {
                    f.delete();
                } else {
                    filesInDir.add(cacheFilePath);
                }
            }

            //2.remove all cacheEntries that not found in DIR
            for (int i = 0; i >= 0 && i < cacheEntries.size(); i++) {
                // After removing at i, the index steps back so the element shifted into slot i is
                // checked next.
                if (!filesInDir.contains(cacheEntries.get(i).getPath())) {
                    cacheEntries.remove(i);
                    --i;
                }
            }
        }

    }

    /**
     * load entries from prefs
     */
    private void loadEntries() {
        synchronized (this.entriesLock) {
            String savedEntriesString = this.readSavedEntries();
            // For example, "5:/c/a.1@;7:/c/b.1" yields /c/a.1 in this loop and /c/b.1 from the
            // tail check below; empty pieces between separators are skipped.
            int index = savedEntriesString.indexOf(ENTRY_SEPARATOR);
            while (index != -1) {
                String entryString = savedEntriesString.substring(0, index);
                if (entryString.length() > 0) {
                    this.cacheEntries.add(this.parseEntry(entryString));
                }
                savedEntriesString = savedEntriesString.substring(index + ENTRY_SEPARATOR.length());
                index = savedEntriesString.indexOf(ENTRY_SEPARATOR);
            }
            // Handles a last entry with no trailing separator; strings written by saveEntries
            // always end with one and leave "" here.
            if (savedEntriesString.length() > 0) {
                this.cacheEntries.add(this.parseEntry(savedEntriesString));
            }
        }
    }

    /**
     * clear all cache songs
     */
    public void clearCache() {
        // The list is emptied first, then every unlocked file in the folder is deleted, so locked
        // files stay on disk with no entry.
        synchronized (entriesLock) {
            cacheEntries = new ArrayList<>();
            // remove all cache files that are not locked
            File targetDir = new File(
                    storage.getPath());
            if (!targetDir.exists() || !targetDir.isDirectory()) {
                return;
            }
            File[] files = targetDir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File f : files) {
                if (f != null && f.exists()) {
                    String cacheFilePath = f.getPath();
                    if (!"".equals(cacheFilePath) && !isFileLocked(cacheFilePath)) {
                        f.delete();
                    }
                }
            }
        }
        // Reached only when the folder had files; saveEntries takes entriesLock itself.
        saveEntries();
    }

    /**
     * Serializes each non-null entry as "timestamp:path" followed by ENTRY_SEPARATOR and
     * overwrites the stored string; an empty list stores "".
     */
    private void saveEntries() {
        // save the current entries
        synchronized (this.entriesLock) {

            StringBuilder entries = new StringBuilder("");
            for (int i = 0; i < this.cacheEntries.size(); i++) {
                CacheEntry entry = this.cacheEntries.get(i);
                if (entry != null) {
                    entries.append(entry.toString());
                    entries.append(ENTRY_SEPARATOR);
                }
            }
            // Written while entriesLock is still held, so the stored string matches one snapshot
            // of the list.
            this.writeSavedEntries(entries.toString());
        }
    }

    /**
     * Returns "" when nothing has been saved, which loadEntries reads as no entries.
     */
    @NonNull
    private String readSavedEntries() {
        return this.preferences.getString(SAVED_ENTRIES_KEY, "");
    }

    private void writeSavedEntries(@NonNull String entries) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(SAVED_ENTRIES_KEY, entries);
        // apply writes asynchronously, and the in-memory list stays the working copy until it
        // does.
        editor.apply();
    }

    private void onEntryAdding() {
    }

    /**
     * Removes every entry with this exact path, then persists; a null path still saves the
     * unchanged list.
     */
    private void removeEntry(String oldFilePath) {
        synchronized (entriesLock) {
            if (oldFilePath != null) {
                CollectionsKt.removeAll(cacheEntries, new Function1<CacheEntry, Boolean>() {
                    @Override
                    public Boolean invoke(CacheEntry cacheEntry) {
                        return oldFilePath.equals(cacheEntry.getPath());
                    }
                });
            }
        }
        saveEntries();

    }

    /**
     * Adds or refreshes an entry, trims to the limit, then persists. A null entry is ignored but
     * still triggers a save.
     */
    private void addEntry(CacheEntry entryToAdd) {
        this.onEntryAdding();
        synchronized (this.entriesLock) {
            if (entryToAdd != null) {
                // Equality is by path, so an existing entry for the same path is removed and
                // re-appended as the newest.
                if (this.cacheEntries.contains(entryToAdd)) {
                    cacheEntries.remove(entryToAdd);
                }
                this.cacheEntries.add(entryToAdd);
                // The new entry sits at the end and is evicted last; with a limit of 1, only it
                // remains.
                this.evictOldEntries();
            }
        }
        saveEntries();
    }

    /**
     * Caller must hold entriesLock. Removes size minus cacheLimit entries from index 0, so with 12
     * entries and a limit of 10 the two oldest go. Their files are deleted unless locked, and a
     * locked file stays on disk without an entry.
     */
    private void evictOldEntries() {
        if (this.cacheEntries.size() <= cacheLimit) {
            return;
        }
        int i = this.cacheEntries.size() - cacheLimit;
        while (i > 0) {
            // remove entries from the front of the list, as they are the oldest
            CacheEntry entryToRemove = this.cacheEntries.remove(0);
            // Null entries leave the list without touching disk.
            if (entryToRemove != null && !isFileLocked(entryToRemove.getPath())) {
                File file = new File(entryToRemove.getPath());
                if (file.exists()) {
                    // remove the file as well. There is no corresponding entry when this happens
                    file.delete();
                }
            }
            i--;
        }
    }

    /**
     * Splits at the first colon only, so "5:/a:b.1" gives 5 and "/a:b.1". A piece without a colon
     * yields null, and a non-numeric prefix makes Long.parseLong throw NumberFormatException out
     * through loadEntries.
     */
    private CacheEntry parseEntry(String entryString) {
        int index = entryString.indexOf(":");
        if (index == -1) {
            return null;
        }
        long timestamp = Long.parseLong(entryString.substring(0, index));
        String path = entryString.substring(index + 1);
        return new CacheEntry(timestamp, path);
    }

    /**
     * Duplicates are absorbed by the set, and ids are only ever added.
     */
    private void addRestrictedSongs(@NonNull List<SongId> songIds) {
        Logger.info(LOG_TAG, "[onRestrictedSongAdded] keys: " + songIds);
        restrictedSongIds.addAll(songIds);
    }

    /**
     * One cached file: a long first field plus the path. toString produces the "timestamp:path"
     * form that parseEntry reads back.
     */
    private class CacheEntry {
        long timestamp;
        String path;

        CacheEntry(long timestamp, String path) {
            this.timestamp = timestamp;
            this.path = path;
        }

        @Override
        public String toString() {
            return Long.toString(this.timestamp) + ":" + this.path;
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CacheEntry)) {
                return false;
            }
            // The path alone decides equality and the timestamp is ignored; addEntry's contains
            // and remove rely on this.
            return TextUtils.equals(this.path, ((CacheEntry) obj).path);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: hashes only the path, with 0 for a null path.
            return this.path == null ? 0 : this.path.hashCode();
        }

        String getPath() {
            return this.path;
        }
    }
}

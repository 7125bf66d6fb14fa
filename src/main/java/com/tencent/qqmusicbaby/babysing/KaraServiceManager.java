/*
 * Keeps one process-wide manager that binds to KaraRecordService and owns the song database built
 * when the manager is constructed. A caller hands a Listener to prepareConnection. The
 * ServiceConnection then stores the service and the bound flag in shared fields, calls the stored
 * listener once and clears it. releaseConnection unbinds and resets the same fields. The other
 * methods build inputs for a recording session: createSingInfo fills a KaraServiceSingInfo with
 * lyric and accompaniment paths plus fresh obb and mic cache paths under FileUtils.getPcmDir(),
 * and buildRecordParams wraps note and line-timing data into a KaraScoreInfo.
 */
package com.tencent.qqmusicbaby.babysing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.tencent.blackkey.component.logging.Logger;
import com.tencent.karaoke.audiobasesdk.KaraMediaCrypto;
import com.tencent.karaoke.recordsdk.media.KaraRecordService;
import com.tencent.karaoke.recordsdk.media.KaraScoreInfo;
import com.tencent.karaoke.recordsdk.media.KaraServiceSingInfo;
import com.tencent.kg.hippy.loader.HippyGlobal;
import com.tencent.qqmusicbaby.babysing.storage.KSongDatabase;
import com.tencent.qqmusicbaby.babysing.storage.LocalProductDao;

import java.io.File;
import java.io.IOException;

/**
 * 录音服务绑定及歌曲数据库管理类
 */
public class KaraServiceManager {

    /**
     * 录音服务监听器
     */
    public interface Listener {
        /**
         * 连接成功
         *
         * @param service 服务
         */
        void onConnected(KaraRecordService service);

        /**
         * 连接失败
         */
        void onBindFailed();

        /**
         * 断开连接，调用unbindService()可能不会走到这里
         *
         * @param name 服务名称
         */
        void onDisconnected(ComponentName name);
    }

    private static final String tag = "KaraServiceManager";

    /**
     * Written once under the class lock in getInstance; volatile so a thread reading it without
     * the lock sees a fully constructed manager.
     */
    private static volatile KaraServiceManager instance;

    /**
     * Field initializers run before the constructor body, so this is read from HippyGlobal.context
     * before the database is built; that context must be set before the first getInstance call.
     */
    private Context context = HippyGlobal.context;
    /**
     * Holds the one listener waiting for the next ServiceConnection callback; a second
     * prepareConnection before the first bind completes replaces it, and both connection callbacks
     * reset it to null.
     */
    private Listener listener;
    private KaraRecordService recordService;
    /**
     * Set true only when onServiceConnected receives a RecordBinder; volatile so a value written
     * in a connection callback is seen by callers on other threads.
     */
    private volatile boolean bound = false;

    public KSongDatabase database;


    private KaraServiceManager() {
        database = KSongDatabase.Companion.build(context);

    }

    public static KaraServiceManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check under the lock keeps two racing first callers from each building a manager
        // and its database.
        if (instance == null) {
            synchronized (KaraServiceManager.class) {
                if (instance == null) {
                    instance = new KaraServiceManager();
                }
            }
        }
        return instance;
    }


    /**
     * 绑定录音服务，并回调
     *
     * @param listener 服务监听器，不可为null
     */
    public void prepareConnection(@NonNull Listener listener) {
        Logger.i(tag, "prepareConnection -> mBound : " + bound);
        // When already bound with a live service, the listener is called at once on the caller's
        // thread and is not stored, so no bind is issued; if bound is true but recordService is
        // null, execution falls through and binds again.
        if (bound) {
            KaraRecordService service = recordService;
            if (service != null) {
                listener.onConnected(service);
                return;
            }
        }
        Logger.i(tag, "prepareConnection -> bind record service");
        // Kept for the asynchronous onServiceConnected; the boolean from bindService is not
        // checked, so onBindFailed comes only from a connection that hands back a binder of
        // another type.
        this.listener = listener;
        Intent intent = new Intent(context, KaraRecordService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 断开录音服务
     *
     * @param listener 服务监听器，可为null
     */
    public void releaseConnection(@NonNull Listener listener) {
        Logger.i(tag, "releaseConnection begin.");
        // Clears bound and recordService here too, since unbindService may not reach onServiceDisconnected.
        if (bound) {
            // Stored so that onServiceDisconnected, if it still arrives after unbindService,
            // reports to this listener.
            this.listener = listener;
            context.unbindService(connection);
            bound = false;
            recordService = null;
        } else {
            Logger.w(tag, "releaseConnection -> service not bound");
        }
    }


    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i(tag, "onServiceConnected begin.");
            // Only a RecordBinder yields the service object; any other binder type is reported
            // through onBindFailed with bound left false.
            if (service instanceof KaraRecordService.RecordBinder) {
                KaraRecordService.RecordBinder binder = (KaraRecordService.RecordBinder) service;
                recordService = binder.getService();
                bound = true;
                // Copied to a local so the null check and the call use the same reference.
                Listener l = listener;
                if (l != null) {
                    l.onConnected(recordService);
                } else {
                    Logger.w(tag, "onServiceConnected -> listener is null, why?");
                }
            } else {
                Logger.i(tag, "onServiceConnected -> service bind failed. " + service.getClass().toString());
                bound = false;
                Listener l = listener;
                if (l != null) {
                    l.onBindFailed();
                }
            }
            // Cleared in both branches, so each listener passed to prepareConnection gets at most
            // one connection callback; a later disconnect finds no listener unless
            // releaseConnection stored one.
            listener = null;
            Logger.i(tag, "onServiceConnected end.");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i(tag, "service disconnected");
            Listener l = listener;
            if (l != null) {
                l.onDisconnected(name);
            }
            // Reset after notifying, so the next prepareConnection binds again instead of handing
            // out the lost service.
            bound = false;
            recordService = null;
            listener = null;
        }

    };

    /**
     * 获取本地产品数据库
     *
     * @return local product dao instance
     */
    public LocalProductDao getSongDao() {
        return database.localProductDao();
    }

    /**
     * 创建一个唱歌实体
     *
     * @param type     唱歌类型
     * @param tkmId     伴奏地址
     * @param qrcPath  歌词地址
     * @return Song entity
     */
    public KaraServiceSingInfo createSingInfo(int type, String tkmId, String qrcPath) {
        KaraServiceSingInfo info = new KaraServiceSingInfo();
        info.mode = type;
        // Types 10, 20, 22, 30, 40 and 80 set enabled and then fall through into the path setup
        // shared with 11, 21 and 60. For example, type 20 gets enabled plus all four paths, type
        // 11 gets the paths with enabled left at its default, and type 50 gets only mode.
        switch (type) {
            case 10:
            case 20:
            case 22:
            case 30:
            case 40:
            case 80: {
                info.enabled = true;
                // no break
            }
            case 11:
            case 21:
            case 60: {
                info.accompanyPath = tkmId;
                info.lyricPath = qrcPath;
                // createObbPath itself writes obbPcmPath and sets obbReady to false on info, then
                // returns the same path.
                info.obbPcmPath = createObbPath(info, tkmId);
                // createMicPath returns null when the mic file cannot be created, leaving
                // micPcmPath null.
                info.micPcmPath = createMicPath();
                break;
            }
            default: {
                // other types only carry the type
                break;
            }

        }

        return info;
    }


    /**
     * Suffixes for cache file names; createObbPath picks between pcm and ecm and checks
     * accompaniment paths against m4a.
     */
    public static final String ecmSuffix = ".ecm";
    public static final String tkmSuffix = ".tkm";
    public static final String pcmSuffix = ".pcm";
    public static final String m4aSuffix = ".m4a";

    /**
     * build the pcm/ecm cache file path and delete the old file
     *
     * @param info the sing info
     * @param tkmPath accompaniment path
     * @return cache file path
     */
    private static String createObbPath(KaraServiceSingInfo info, String tkmPath) {
        // Plain PCM is chosen when the accompaniment path ends in .m4a or KaraMediaCrypto reports
        // invalid; otherwise the ecm form is used. So "a.m4a" gives obb.pcm, and "a.tkm" with
        // valid crypto gives obb.ecm. A null tkmPath throws NullPointerException here.
        boolean isOri = tkmPath.endsWith(m4aSuffix) || (!KaraMediaCrypto.isValid());
        File obbFile = new File(FileUtils.getPcmDir(),
                "obb" + (isOri ? pcmSuffix : ecmSuffix));
        // The fixed name is reused each session; if the old file cannot be deleted, a timestamped
        // name such as obb_<millis>.ecm is used so the new session gets its own file. Unlike the
        // mic file, the obb file is not created here.
        if (obbFile.exists() && !obbFile.delete()) {
            Logger.w(tag, "failed to delete file " + obbFile.getAbsolutePath());
            obbFile = new File(FileUtils.getPcmDir(),
                    "obb_" + System.currentTimeMillis() + (isOri ? pcmSuffix : ecmSuffix));
            Logger.i(tag, "create new file " + obbFile.getAbsolutePath());
        }
        String path = obbFile.getAbsolutePath();
        info.obbReady = false;
        info.obbPcmPath = path;
        return path;
    }

    /**
     * create pcm cache file and delete old one
     */
    private static String createMicPath() {
        // Same reuse-or-timestamp naming as createObbPath, but this file is also created empty.
        File micFile = new File(FileUtils.getPcmDir(), "mic.pcm");
        if (micFile.exists() && !micFile.delete()) {
            Logger.w(tag, "failed to delete file " + micFile.getAbsolutePath());
            micFile = new File(FileUtils.getPcmDir(),
                    "mic_" + System.currentTimeMillis() + pcmSuffix);
            Logger.i(tag, "create new file " + micFile.getAbsolutePath());
        }
        // Reached with no file after a successful delete or with a fresh name; an IOException from
        // createNewFile makes the method return null instead of a path.
        if (!micFile.exists()) {
            try {
                micFile.createNewFile();
            } catch (IOException e) {
                Logger.e(tag, "can't create file", e);
                return null;
            }
        }
        return micFile.getAbsolutePath();
    }


    /**
     * Public counterpart of createMicPath for reverb output: recreates mic_reverb.pcm empty, falls
     * back to mic_reverb_<millis>.pcm when the old file cannot be deleted, and returns null if
     * creation fails.
     */
    public static String createMicReverbPath() {
        File micReverbFile = new File(FileUtils.getPcmDir(), "mic_reverb.pcm");
        if (micReverbFile.exists() && !micReverbFile.delete()) {
            Logger.w(tag, "failed to delete file " + micReverbFile.getAbsolutePath());
            micReverbFile = new File(FileUtils.getPcmDir(),
                    "mic_reverb_" + System.currentTimeMillis() + pcmSuffix);
            Logger.i(tag, "create new file " + micReverbFile.getAbsolutePath());
        }
        if (!micReverbFile.exists()) {
            try {
                micReverbFile.createNewFile();
            } catch (IOException e) {
                Logger.e(tag, "can't create file", e);
                return null;
            }
        }
        return micReverbFile.getAbsolutePath();
    }




    /**
     * 创建录音评分参数
     *
     * @param notes      音符内容
     * @param lineEndPos 歌词时间
     * @return 录音参数
     */
    public KaraScoreInfo buildRecordParams(byte[] notes, int[] lineEndPos) {
        // The note and timing arrays are stored as given; every call turns the new score type on
        // and public pitch off.
        KaraScoreInfo params = new KaraScoreInfo();
        params.noteBuffer = notes;
        params.lyricTimes = lineEndPos;
        params.enableNewScoreType = true;
        params.enablePublicPitch = false;
        return params;
    }


}

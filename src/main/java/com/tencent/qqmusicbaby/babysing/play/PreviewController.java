/*
 * Singleton that drives preview playback of a finished recording through a KaraRecordService
 * obtained from KaraServiceManager. prepareAndPlay binds the service if needed, checks the
 * accompaniment file and initialises playback. On preparation it applies the optional start/end
 * window, then installs a fresh PlayAEffectController as the service's audio data handler and a
 * KaraProductManager for saving the product. registerProgressListener then starts playback.
 * Progress is reported in 400 ms steps, and completion, whether natural or past the window end, is
 * posted to a Handler that notifies the complete listeners. The volume, offset and effect setters
 * store their values and push them into both controllers once playback is prepared.
 */
package com.tencent.qqmusicbaby.babysing.play;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.blackkey.component.logging.Logger;
import com.tencent.component.song.remotesource.entity.SongInfoGson;
import com.tencent.karaoke.audiobasesdk.MixConfig;
import com.tencent.karaoke.audiobasesdk.audiofx.AudioEffectConfig;
import com.tencent.karaoke.decodesdk.M4AInformation;
import com.tencent.karaoke.recordsdk.media.ErrorListener;
import com.tencent.karaoke.recordsdk.media.InfoCallback;
import com.tencent.karaoke.recordsdk.media.KaraRecordService;
import com.tencent.karaoke.recordsdk.media.OnProgressListener;
import com.tencent.karaoke.recordsdk.media.SeekCallback;
import com.tencent.qqmusicbaby.babysing.KaraMode;
import com.tencent.qqmusicbaby.babysing.KaraServiceManager;
import com.tencent.qqmusicbaby.babysing.KaraProductManager;
import com.tencent.qqmusicbaby.babysing.TkmPreparingHandler;
import com.tencent.qqmusicbaby.babysing.mix.MixAudioTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PreviewController {

    private static final String TAG = "KaraPreviewController";

    /**
     * Taken from PlayParams.volume and passed to shiftPitch on every preparation.
     */
    private int mode;

    /**
     * Last reported play time, used only to throttle progress callbacks into progressStep buckets.
     */
    private long lastProgress;

    private PlayParams playParams;

    /**
     * Playback window in ms, taken from PlayParams.tempo and offset; it is used only when
     * limitEnabled is set, and an endTime of 0 means no end limit.
     */
    public int startTime, endTime;

    private volatile boolean limitEnabled;

    /**
     * Delay applied to the voice channel, sent as MixConfig.rightDelay.
     */
    private int voiceOffset = 0;

    /**
     * Voice volume sent as MixConfig.rightVolum; music volume below is sent as leftVolum.
     */
    private float voiceVolume = .5f;

    private float musicVolume = .5f;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile PreviewController instance = null;

    /**
     * Wrapped as synchronized lists, but callers still lock the list while iterating, as the
     * dispatch code does.
     */
    private List<ProgressListener> progressListeners;

    private List<PlayCompleteListener> completeListeners;

    /**
     * 播放器效果类型
     */
    private int effectLevel = 0;

    /**
     * 作品合成控制器
     */
    private KaraProductManager accompanyController;

    /**
     * 播放音效控制器
     */
    private PlayAEffectController effectController;

    /**
     * 是否是播放准备完成状态
     */
    private volatile boolean prepared = false;

    /**
     * Assigned only in onConnected and never cleared, so methods that call service directly fail
     * before the first connection.
     */
    private KaraRecordService service;
    private KaraServiceManager serviceBinder;
    private volatile boolean bound = false;

    /**
     * Once the service connects, playback is opened immediately, so a prepareAndPlay that had to
     * bind first continues here. A disconnect changes nothing, and the stored service stays in
     * place.
     */
    private KaraServiceManager.Listener serviceCallback = new KaraServiceManager.Listener() {
        @Override
        public void onConnected(KaraRecordService service) {
            PreviewController.this.service = service;
            bound = true;
            openPlayback();
        }

        @Override
        public void onDisconnected(ComponentName name) {

        }

        @Override
        public void onBindFailed() {
            bound = false;
        }
    };

    /**
     * Progress granularity in ms for the bucket comparison in onProgressUpdate.
     */
    private int progressStep = 400;

    private ErrorListener errorListener;

    private InfoCallback preparedListener;

    private PreviewController() {
        serviceBinder = KaraServiceManager.getInstance();
        progressListeners = Collections.synchronizedList(new ArrayList<>());
        completeListeners = Collections.synchronizedList(new ArrayList<>());
    }

    public void bindService() {
        Log.i(TAG, "prepareConnection -> mBound : " + bound);
        serviceBinder.prepareConnection(serviceCallback);
    }

    public static PreviewController getInstance() {
        if (instance == null) {
            synchronized (PreviewController.class) {
                if (instance == null) {
                    instance = new PreviewController();
                }
            }
        }
        return instance;
    }

    /**
     * The window, pitch and reverb values are read when preparation completes, so they must be set
     * before prepareAndPlay to take effect.
     */
    public void setPlayParams(PlayParams params) {
        playParams = params;
        mode = params.volume;
        effectLevel = params.pitch;
        limitEnabled = params.enabled;
        startTime = params.tempo;
        endTime = params.offset;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Listeners are stored first because, when binding is needed, openPlayback runs later from
     * onConnected.
     */
    public void prepareAndPlay(InfoCallback preparedListener, ErrorListener errorListener) {
        this.preparedListener = preparedListener;
        this.errorListener = errorListener;
        if (service == null) {
            bindService();
        } else {
            openPlayback();
        }
    }

    private void openPlayback() {
        // Writes isObbComplete on the service's sing info before playback is initialised from it.
        PcmCheckHelper.checkIntegrity(service.getSingInfo());
        service.initPlayback(preparedCallback, errorCallback);
    }

    private InfoCallback preparedCallback = new InfoCallback() {
        @Override
        public void onPrepared(M4AInformation info) {
            Log.i(TAG, "OnPreparedListener -> onPrepared -> prepared");
            if (info == null) {
                Log.w(TAG, "onPrepared -> info is null");
                return;
            }
            if (limitEnabled) {
                if (startTime > 0) {
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    // Blocks the prepared callback for up to 5 seconds waiting for the seek; after
                    // a timeout or interrupt it continues without it.
                    service.seekTo(startTime, new SeekCallback() {
                        @Override
                        public void onSeekComplete() {
                            countDownLatch.countDown();
                        }
                    });
                    try {
                        countDownLatch.await(5 * 1000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Log.e(TAG, e.toString());
                    }
                }
                // Duration is reported as the window length when an end time is set, even when
                // startTime is 0.
                if (endTime != 0) {
                    // For example, startTime 30000 and endTime 90000 report a duration of 60000.
                    info.setDuration(endTime - startTime);
                }
            }
            // The internal setup runs before the outside listener so the effect and product
            // controllers exist when that listener is called.
            PreviewController.this.onPrepared(info);
            if (preparedListener != null)
                preparedListener.onPrepared(info);
        }
    };

    private void onPrepared(M4AInformation info) {
        prepared = true;
        if (effectController != null) {
            // Controllers from an earlier preparation are released before new ones are built on
            // the current playback source.
            effectController.release();
        }
        if (accompanyController != null) {
            accompanyController.release();
        }
        getAudioEffectConfig();
        // Audio is processed at 44100 Hz with 2 channels.
        effectController = new PlayAEffectController(44100, 2, service.getPlaybackSource());
        accompanyController = new KaraProductManager(service.getPlaybackSource());
        // From here every playback buffer passes through the effect controller.
        service.setAudioDataHandler(effectController);
        effectController.shiftPitch(mode);
        // The reverb chosen before this preparation (or before the preview looped) stays on.
        effectController.setReverbType(effectLevel);
        // Runs after prepared is true, so volumes and offset set before preparation are applied
        // now.
        configMix();
    }

    private ErrorListener errorCallback = new ErrorListener() {
        @Override
        public void onError(int what) {
            Log.e(TAG, "mInitErrorListener -> onError : " + what);
            // Playback is stopped before the caller's error listener is told.
            stop();
            if (errorListener != null) {
                errorListener.onError(what);
            }
        }
    };

    public void registerProgressListener() {
        // Does nothing unless the service reports its play state as prepared.
        if (service.getPlayState() != KaraRecordService.STATE_PREPARED) {
            return;
        }
        // Starts playback with the throttled progress listener attached.
        service.startPlayback(progressListener);
    }

    /**
     * Restarts playback from scratch. Unlike openPlayback, it skips the integrity check and the
     * window seek and duration handling, but it still rebuilds both controllers through
     * onPrepared.
     */
    public void playWithListener(final InfoCallback playCallback) {
        service.stopPlayback();
        service.initPlayback(new InfoCallback() {
            @Override
            public void onPrepared(M4AInformation info) {
                Log.i(TAG, "OnPreparedListener -> onPrepared -> prepared");
                if (info == null) {
                    Log.w(TAG, "onPrepared -> info is null");
                    return;
                }
                PreviewController.this.onPrepared(info);
                if (playCallback != null) {
                    playCallback.onPrepared(info);
                }
            }
        }, errorCallback);
    }

    public void pause() {
        // State errors from the service are logged and swallowed, so a pause in the wrong state
        // has no effect.
        try {
            service.pausePlayback();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "pause playback state error");
        }
    }

    public void resume() {
        try {
            service.resumePlayback();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "resume playback state error");
        }
    }

    public void stop() {
        service.stopPlayback();
    }

    public void setAudioEnabled(boolean enabled) {
        service.setAudioEnabled(enabled);
    }

    public void seekTo(int targetPos, SeekCallback callback) {
        // Wraps the caller's callback so the position is logged when the seek completes.
        service.seekTo(targetPos, () -> notifySeekComplete(callback));
    }

    private void notifySeekComplete(SeekCallback callback) {
        Log.i(TAG, "seekTo -> onSeekComplete :" + getCurrentPosition());
        if (callback != null) {
            callback.onSeekComplete();
        }
    }

    private static final int MSG_COMPLETE = 1;

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that first calls
     * getInstance, and complete listeners run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COMPLETE:
                    synchronized (completeListeners) {
                        for (PlayCompleteListener completeListener : completeListeners) {
                            completeListener.onPlayComplete();
                        }
                    }
                    break;
            }
        }
    };

    private OnProgressListener progressListener = new OnProgressListener() {
        @Override
        public void onProgressUpdate(int currentTime, int duration) {
            // Skips updates in the same 400 ms bucket as the last reported one; last 1200 and
            // current 1500 both give 3 and are dropped, while 1610 gives 4 and proceeds. A dropped
            // update also skips the end-time check.
            if (lastProgress / progressStep == currentTime / progressStep) {
                return;
            }
            lastProgress = currentTime;
            // Completion is posted again in each new bucket while playback keeps running past
            // endTime.
            if (limitEnabled && endTime != 0 && currentTime > endTime) {
                Log.i(TAG, "onProgressUpdate -> beyond end time, so complete");
                handler.sendEmptyMessage(MSG_COMPLETE);
            }

            synchronized (progressListeners) {
                for (ProgressListener listener : progressListeners) {
                    listener.onProgress(currentTime, duration);
                }
            }
        }

        @Override
        public void onComplete() {
            Log.i(TAG, "play complete begin");
            // Natural completion goes through the same handler path as reaching the window end.
            handler.sendEmptyMessage(MSG_COMPLETE);
            Log.i(TAG, "play complete end");
        }
    };

    public void addProgressListener(ProgressListener listener) {
        synchronized (progressListeners) {
            // Removing first keeps each listener registered once and moves it to the end of the
            // list.
            progressListeners.remove(listener);
            progressListeners.add(listener);
        }
    }

    public void addCompleteListener(PlayCompleteListener listener) {
        synchronized (completeListeners) {
            completeListeners.remove(listener);
            completeListeners.add(listener);
        }
    }

    public void removeProgressListener(ProgressListener listener) {
        synchronized (progressListeners) {
            progressListeners.remove(listener);
        }
    }

    public void removeCompleteListener(PlayCompleteListener listener) {
        synchronized (completeListeners) {
            completeListeners.remove(listener);
        }
    }

    public int getCurrentPosition() {
        // Returns 0 unless the service is bound, in playback mode and prepared.
        if (service == null || !bound) {
            Log.w(TAG, "getCurrentPosition -> service not bond");
            return 0;
        }
        int mode = service.getMode();
        if (mode != KaraRecordService.MODE_PLAYBACK) {
            Log.w(TAG, "getCurrentPosition -> incorrect mode \uff1a" + mode);
            return 0;
        }
        if (!prepared) {
            Log.w(TAG, "getCurrentPosition -> illegal state");
            return 0;
        }
        int playTime = service.getPlayTime();
        Log.i(TAG, "getCurrentPosition -> mService.getPlayTime():" + playTime);
        return playTime;
    }

    public interface ProgressListener {
        void onProgress(int currentTime, int duration);
    }

    public interface PlayCompleteListener {
        void onPlayComplete();
    }

    /**
     * config mixing
     * 配置音量等参数
     */
    private void configMix() {
        // Calls made before the first preparation only keep the stored values, which onPrepared
        // applies later.
        if (!prepared) {
            Log.i(TAG, "call configMix method under error state");
            return;
        }
        MixConfig config = new MixConfig();
        Log.i(TAG, "voice volume is " + voiceVolume + " music volume is " + musicVolume);
        config.rightVolum = this.voiceVolume;
        config.leftVolum = this.musicVolume;
        Log.i(TAG, "configMix: rightVolume=" + config.rightVolum + ",accompanAbsValume=" + config.leftVolum
                + ", mVoiceOffset:" + voiceOffset);
        config.rightDelay = voiceOffset;
        config.mIsAcapella = false;
        if (effectController != null) {
            effectController.setMix(config);
        }
        if (accompanyController != null) {
            accompanyController.setMix(config);
        }

    }

    public AudioEffectConfig getAudioEffectConfig() {
        if (effectController == null) {
            Log.i(TAG, "getAudioEffectConfig: mAudioEffectController is null");
            return null;
        }
        return effectController.getEffectConfig();
    }

    /**
     * 设置人声音量
     *
     * @param value 音量值
     */
    public void setVoiceVolume(float value) {
        this.voiceVolume = value;
        configMix();
    }

    /**
     * 设置人声与主音的偏移时间
     *
     * @param value 偏移时间
     */
    public void setVoiceOffset(int value) {
        this.voiceOffset = value;
        configMix();
    }

    /**
     * 得到人声音量
     *
     * @return 音量值
     */
    public float getVoiceVolume() {
        return this.voiceVolume;
    }

    /**
     * 得到音乐音量
     *
     * @return 音量值
     */
    public float getMusicVolume() {
        return this.musicVolume;
    }

    /**
     * 设置音乐音量
     *
     * @param value 音量值
     */
    public void setMusicVolume(float value) {
        this.musicVolume = value;
        configMix();
    }

    /**
     * accompanyController must exist, so this needs a completed preparation. A null callback
     * leaves the previously set callback in place.
     */
    public void mixAudio(SongInfoGson song, KaraMode mode, String mvId, boolean withAccompany, KaraProductManager.ProductSavedCallback callback) {
        Log.i(TAG, "mixAudio");
        new MixAudioTask(song, mode, mvId, voiceVolume, musicVolume, service.getSingInfo().micPcmPath, TkmPreparingHandler.Companion.getDownloadFilePath(song.id, false), service.getSingInfo().obbDuration);
        final String path;
        // Camera products are stored by song id, MV products by mvId, and other modes by song id.
        if (mode == KaraMode.Camera) {
            path = KaraProductManager.Companion.getCameraProductPath(song.id);
        } else if (mode == KaraMode.MV) {
            path = KaraProductManager.Companion.getProductPath(mvId);
        } else {
            path = KaraProductManager.Companion.getProductPath(song.id);
        }

        KaraProductManager.ProductInfo productInfo = new KaraProductManager.ProductInfo(song, mvId, mode, TkmPreparingHandler.Companion.getDownloadFilePath(song.id, false), service.getSingInfo().micPcmPath, path, withAccompany);
        if (callback != null) {
            accompanyController.setProductSavedCallback(callback);
        }

        accompanyController.saveProduct(productInfo);
    }

    public void setEffectEnabled(boolean enabled) {
        // Maps to reverb type 1 or 0. The preview sets it as it opens, before playback is prepared.
        setEffectLevel(enabled ? 1 : 0);
    }

    public void setEffectLevel(int level) {
        // Stored so the next preparation reapplies it to the new effect controller.
        effectLevel = level;
        if (effectController != null) {
            effectController.setReverbType(level);
        }
    }
}

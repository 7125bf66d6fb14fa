/*
 * Reads and writes karaoke audio effect settings by passing "key=value" text parameters through
 * the platform AudioManager. Each setter first calls checkKtvModeOn, which queries the mode key
 * and parses the reply. Only then does the setter send its own "key=value" under a shared lock, so
 * enableKtvMode must have set the mode to 1 before any setter takes effect. Getters go through
 * getKtvParam, which does the same query-and-split parsing and yields 0 when the reply can't be
 * used. Queries are skipped unless Build.MODEL contains "vivo", so on other models reads give
 * false or 0 and setters return without writing.
 */
package com.vivo.karaoke;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import java.util.StringTokenizer;

/**
 * KTV音效参数的读写封装，通过AudioManager杂项参数实现
 * */

public class KaraokeMediaHelper {

    /**
     * Obtained once in the constructor and used for every query and write; only the setters check
     * it for null before use.
     */
    private AudioManager mAudioManager;
    /**
     * Each setter holds this around its write, so concurrent setters send their parameter strings
     * one at a time; the mode check and all reads run outside it.
     */
    private final Object mLockObject = new Object();
    /**
     * Only read by the constructor to look up the audio service.
     */
    private Context mContext;

    private static final String TAG = "KaraokeMediaHelper";
    // AudioManager杂项参数 Key
    private static final String VIVO_KTV_MODE_KEY = "vivo_ktv_mode";
    /**
     * Each key is written as the key, '=', then a decimal int; a query of the key is parsed as a
     * reply in that same form, split on '='.
     */
    private static final String VIVO_KTV_VOLUME_MUSIC_KEY = "vivo_ktv_volume_music";
    private static final String VIVO_KTV_VOLUME_MIC_KEY = "vivo_ktv_volume_mic";
    private static final String VIVO_KTV_VOLUME_ECHO_KEY = "vivo_ktv_volume_echo";
    private static final String VIVO_KTV_FB_GAIN_KEY = "vivo_ktv_fb_gain";
    private static final String VIVO_KTV_FB_DLY_KEY = "vivo_ktv_fb_dly";
    private static final String VIVO_KTV_ROOM_TYPE_KEY = "vivo_ktv_room_type";
    private static final String VIVO_KTV_KEY_CONTROL_KEY = "vivo_ktv_key_control";
    private static final String VIVO_KTV_VOCAL_CANCEL_KEY = "vivo_ktv_vocal_cancel";
    private static final String VIVO_KTV_MICEQ_BAND1_KEY = "vivo_ktv_miceq_band1";
    private static final String VIVO_KTV_MICEQ_BAND2_KEY = "vivo_ktv_miceq_band2";
    private static final String VIVO_KTV_MICEQ_BAND3_KEY = "vivo_ktv_miceq_band3";
    private static final String VIVO_KTV_MICEQ_BAND4_KEY = "vivo_ktv_miceq_band4";
    private static final String VIVO_KTV_MICEQ_BAND5_KEY = "vivo_ktv_miceq_band5";
    private static final String VIVO_KTV_REC_SOURCE_KEY = "vivo_ktv_rec_source";
    private static final String VIVO_KTV_MIC_TYPE_KEY = "vivo_ktv_mic_type";
    private static final String VIVO_KTV_VOCAL_DETECT_KEY = "vivo_ktv_vocal_detect";
    private static final String VIVO_KTV_PRESET_EFFECT_KEY = "vivo_ktv_preset_effect";
    private static final String VIVO_KTV_PLAY_SOURCE_KEY = "vivo_ktv_play_source";
    private static final String VIVO_KTV_EXT_SPEAKER_KEY = "vivo_ktv_ext_speaker";
    private static final String VIVO_KTV_NS_MODE_KEY = "vivo_ktv_ns_mode";
    private static final String VIVO_KTV_WFD_MODE_KEY = "vivo_ktv_wfd_mode";

    /**
     * Resolves the AudioManager immediately, so the context must be able to return AUDIO_SERVICE
     * at construction time.
     */
    public KaraokeMediaHelper(Context context) {
        this.mContext = context;
        this.mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 检测karaoke的AudioManager Parameters是否能正常读取
     */
    public boolean isKtvModeReadable() {
        // Stays false on non-vivo models, on a reply that doesn't split into exactly two tokens,
        // and when the first token isn't the mode key.
        boolean isKtvReadable = false;
        if (Build.MODEL.trim().contains("vivo")) {
            String result = mAudioManager.getParameters(VIVO_KTV_MODE_KEY);
            // StringTokenizer merges adjacent '=' and ignores them at the ends, so
            // "vivo_ktv_mode=1" and "vivo_ktv_mode==1" both give two tokens, while an empty reply
            // or "vivo_ktv_mode=" gives fewer and fails the count.
            StringTokenizer st = new StringTokenizer(result, "=");
            if (st.countTokens() != 2) {
                isKtvReadable = false;
            } else {
                if (st.nextToken().equals(VIVO_KTV_MODE_KEY)) {
                    // The value is trimmed here. A non-numeric value returns false.
                    int r;
                    try {
                        r = Integer.parseInt(st.nextToken().trim());
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    // Only 0 and 1 count as readable: "vivo_ktv_mode=0" gives true and
                    // "vivo_ktv_mode=3" gives false, so this checks the reply's form, not whether
                    // the mode is on.
                    if (r == 1 || r == 0) {
                        isKtvReadable = true;
                    } else {
                        isKtvReadable = false;
                    }
                }
            }
        }
        return isKtvReadable;
    }

    /**
     * 检查ktv开关是否打开
     */
    private boolean checkKtvModeOn() {
        // Every setter calls this first, so each write costs one extra getParameters round trip;
        // on false the setter only gets this log line and drops its value.
        if (isKtvMode()) {
            return true;
        }
        Log.d(TAG, "KTV Mode switch is not open!");
        return false;
    }

    /**
     * 打开Ktv模式
     */
    public void enableKtvMode() {
        // Checks neither the model nor the current mode; this is the call that lets checkKtvModeOn
        // pass for the setters below.
        mAudioManager.setParameters(VIVO_KTV_MODE_KEY + "=1");
    }

    /**
     * 关闭Ktv模式
     */
    public void disableKtvMode() {
        // Once the mode reads as 0, every setter returns without writing until enableKtvMode runs
        // again.
        mAudioManager.setParameters(VIVO_KTV_MODE_KEY + "=0");
    }

    /**
     * 检查当前是否是KTV模式
     */
    public boolean isKtvMode() {
        if (Build.MODEL.trim().contains("vivo")) {
            String result = mAudioManager.getParameters(VIVO_KTV_MODE_KEY);
            Log.v(TAG, "isKTVMode: result = " + result);
            // Same two-token split as isKtvModeReadable; a reply that fails the count logs and
            // falls through to false.
            StringTokenizer st = new StringTokenizer(result, "=");
            if (st.countTokens() != 2) {
                Log.e(TAG, "isKTVMode: malformated string " + result);
            } else {
                // If the first token is some other key, control falls through to the final false.
                if (st.nextToken().equals(VIVO_KTV_MODE_KEY)) {
                    try {
                        // Trimming lets "vivo_ktv_mode= 1" read as on; any other number, including
                        // 0, reads as off, and a non-number is caught and also reads as off.
                        return Integer.parseInt(st.nextToken().trim()) == 1;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 查询当前人声消除是否开启（参数值为2）
     * */
    public boolean isVocalCancelOn() {

        // Not gated by checkKtvModeOn, so this query runs whether or not KTV mode is on.
        if (Build.MODEL.trim().contains("vivo")) {
            String result = mAudioManager.getParameters(VIVO_KTV_VOCAL_CANCEL_KEY);
            Log.v(TAG, "isVocalRemove: " + result);
            StringTokenizer st = new StringTokenizer(result, "=");
            if (st.countTokens() != 2) {
                Log.e(TAG, "isKTVMode: malformated string " + result);
            } else {
                if (st.nextToken().equals(VIVO_KTV_VOCAL_CANCEL_KEY)) {
                    // Only a value of exactly 2 returns true; for example
                    // "vivo_ktv_vocal_cancel=1" returns false.
                    return 2 == Integer.parseInt(st.nextToken());
                }
            }
        }

        return false;
    }

    /**
     * 设置Mic EQ均衡器参数1
     */
    public void setMiceEqBand1(int band1) {
        // Same pattern as every setter below: the mode gate runs outside the lock, then the write
        // happens inside it. There is no range check here, so band1 = 5 goes out as
        // "vivo_ktv_miceq_band1=5".
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_MICEQ_BAND1_KEY + "=" + band1);
            }
        }
    }

    /**
     * 设置Mic EQ均衡器参数2
     */
    public void setMiceEqBand2(int band2) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_MICEQ_BAND2_KEY + "=" + band2);
            }
        }
    }

    /**
     * 设置Mic EQ均衡器参数3
     */
    public void setMiceEqBand3(int band3) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_MICEQ_BAND3_KEY + "=" + band3);
            }
        }
    }

    /**
     * 设置Mic EQ均衡器参数4
     */
    public void setMiceEqBand4(int band4) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_MICEQ_BAND4_KEY + "=" + band4);
            }
        }
    }

    /**
     * 设置Mic EQ均衡器参数5
     */
    public void setMiceEqBand5(int band5) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_MICEQ_BAND5_KEY + "=" + band5);
            }
        }
    }

    /**
     * 人声消除
     */
    public void setVocalCancel(int vocalcancel) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                // Writes the value that isVocalCancelOn compares with 2 and getVocalCancel returns
                // raw.
                mAudioManager.setParameters(VIVO_KTV_VOCAL_CANCEL_KEY + "=" + vocalcancel);
            }
        }
    }

    /**
     * 控制键
     */
    public void setKeyControl(int keycontrol) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_KEY_CONTROL_KEY + "=" + keycontrol);
            }
        }
    }

    /**
     * 房间类型
     */
    public void setRoomType(int roomtype) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                // The room type int is forwarded unchanged; its meaning is defined by whatever
                // reads the parameter.
                mAudioManager.setParameters(VIVO_KTV_ROOM_TYPE_KEY + "=" + roomtype);
            }
        }
    }

    /**
     * echo delay time
     */
    public void setFbDelay(int fbdelay) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_FB_DLY_KEY + "=" + fbdelay);
            }
        }
    }

    /**
     * 音乐音量
     */
    public void setVolumeMusic(int volumeMusic) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                // Volume values are sent as given, with no clamping in this class.
                mAudioManager.setParameters(VIVO_KTV_VOLUME_MUSIC_KEY + "=" + volumeMusic);
            }
        }
    }

    /**
     * MIC音量
     */
    public void setVolumeMic(int volumeMic) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_VOLUME_MIC_KEY + "=" + volumeMic);
            }
        }
    }

    /**
     * 回音音量
     */
    public void setVolumeEcho(int volumeEcho) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_VOLUME_ECHO_KEY + "=" + volumeEcho);
            }
        }
    }

    /**
     * FB增益
     */
    public void setFbGain(int fbgain) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_FB_GAIN_KEY + "=" + fbgain);
            }
        }
    }

    /**
     * 录制音源(设置录音通道)
     */
    public void setRecSource(int recsource) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                // Uses the same gate and lock as the other setters, so a rec source set while KTV
                // mode is off is lost rather than queued.
                mAudioManager.setParameters(VIVO_KTV_REC_SOURCE_KEY + "=" + recsource);
            }
        }
    }

    /**
     * MIC类型
     */
    public void setMicType(int mictype) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_MIC_TYPE_KEY + "=" + mictype);
            }
        }
    }

    /**
     * 设置风格效果
     */
    public void setPresetEffect(int preseteffect) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_PRESET_EFFECT_KEY + "=" + preseteffect);
            }
        }
    }

    /**
     * 设置播放通道
     */
    public void setPlaySource(int audiosource) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_PLAY_SOURCE_KEY + "=" + audiosource);
            }
        }
    }

    /**
     * 降噪开关
     */
    public void setNsMode(int openflag) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                // openflag is sent as is; for example 1 goes out as "vivo_ktv_ns_mode=1".
                mAudioManager.setParameters(VIVO_KTV_NS_MODE_KEY + "=" + openflag);
            }
        }
    }

    /**
     * 设置外放
     */
    public void setExtSpeaker(int flag) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_EXT_SPEAKER_KEY + "=" + flag);
            }
        }
    }

    /**
     * Despite the parameter name audiosource, the value is written under the WFD mode key;
     * getWfdMode and getWfdModeStatus read it back.
     */
    public void setWfdMode(int audiosource) {
        if (!checkKtvModeOn()) {
            return;
        }
        synchronized (mLockObject) {
            if (null != mAudioManager) {
                mAudioManager.setParameters(VIVO_KTV_WFD_MODE_KEY + "=" + audiosource);
            }
        }
    }

    /**
     * Reads the same key as getWfdModeStatus, so both return the same value.
     */
    public int getWfdMode() {
        return getKtvParam(VIVO_KTV_WFD_MODE_KEY);
    }

    public int getExtSpeaker() {
        return getKtvParam(VIVO_KTV_EXT_SPEAKER_KEY);
    }

    public int getNsMode() {
        return getKtvParam(VIVO_KTV_NS_MODE_KEY);
    }

    public int getPlaySource() {
        return getKtvParam(VIVO_KTV_PLAY_SOURCE_KEY);
    }

    /**
     * No setter in this class writes this key; it can only be read.
     */
    public int getVocalDetect() {
        return getKtvParam(VIVO_KTV_VOCAL_DETECT_KEY);
    }

    public int getPresetEffect() {
        return getKtvParam(VIVO_KTV_PRESET_EFFECT_KEY);
    }

    public int getMicType() {
        return getKtvParam(VIVO_KTV_MIC_TYPE_KEY);
    }

    public int getRecSource() {
        return getKtvParam(VIVO_KTV_REC_SOURCE_KEY);
    }

    public int getFbGain() {
        return getKtvParam(VIVO_KTV_FB_GAIN_KEY);
    }

    public int getFbDelay() {
        return getKtvParam(VIVO_KTV_FB_DLY_KEY);
    }

    public int getKeyControl() {
        return getKtvParam(VIVO_KTV_KEY_CONTROL_KEY);
    }

    public int getRoomType() {
        return getKtvParam(VIVO_KTV_ROOM_TYPE_KEY);
    }

    /**
     * Returns the raw vocal cancel value, whereas isVocalCancelOn reduces it to whether it equals
     * 2.
     */
    public int getVocalCancel() {
        return getKtvParam(VIVO_KTV_VOCAL_CANCEL_KEY);
    }

    public int getVolumeEcho() {
        return getKtvParam(VIVO_KTV_VOLUME_ECHO_KEY);
    }

    public int getVolumeMusic() {
        return getKtvParam(VIVO_KTV_VOLUME_MUSIC_KEY);
    }

    public int getVolumeMic() {
        return getKtvParam(VIVO_KTV_VOLUME_MIC_KEY);
    }

    public int getMiceEqBand1() {
        return getKtvParam(VIVO_KTV_MICEQ_BAND1_KEY);
    }

    public int getMiceEqBand2() {
        return getKtvParam(VIVO_KTV_MICEQ_BAND2_KEY);
    }

    public int getMiceEqBand3() {
        return getKtvParam(VIVO_KTV_MICEQ_BAND3_KEY);
    }

    public int getMiceEqBand4() {
        return getKtvParam(VIVO_KTV_MICEQ_BAND4_KEY);
    }

    public int getMiceEqBand5() {
        return getKtvParam(VIVO_KTV_MICEQ_BAND5_KEY);
    }

    /**
     * 获取WFD播放状态
     * @return wfd mode status
     */
    public int getWfdModeStatus() {
        return getKtvParam(VIVO_KTV_WFD_MODE_KEY);
    }

    /**
     * 读取"key=value"格式的参数值，读取失败时返回0
     */
    private int getKtvParam(String KTV_PARAM_KEY) {
        // This default is returned on non-vivo models, malformed replies and key mismatches, so a
        // caller can't tell those cases from a stored value of 0.
        int attribute = 0;
        if (Build.MODEL.trim().contains("vivo")) {
            String result = mAudioManager.getParameters(KTV_PARAM_KEY);
            Log.v(TAG, "getKTVParam: " + result);
            // Split as in isKtvMode: the reply must yield exactly two tokens after StringTokenizer
            // collapses adjacent '=' characters.
            StringTokenizer st = new StringTokenizer(result, "=");
            if (st.countTokens() != 2) {
                Log.e(TAG, "isKTVMode: malformated string " + result);
            } else {
                // Compares the requested key with the reply's first token, so a reply naming a
                // different key leaves the result at 0.
                if (KTV_PARAM_KEY.equals(st.nextToken())) {
                    // Unlike isKtvMode, parseInt is not inside a try block here, so a non-numeric
                    // value throws NumberFormatException to the getter's caller;
                    // "vivo_ktv_fb_gain= 12" yields 12 after the trim.
                    attribute = Integer.parseInt(st.nextToken().trim());
                }
            }
        }
        return attribute;
    }

}

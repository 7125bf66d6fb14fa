package com.tencent.karaoke.recordsdk.c;

import android.content.Context;

import com.tencent.karaoke.recordsdk.b.Logger;
import com.vivo.karaoke.KaraokeMediaHelper;

/**
 * In-ear monitoring by the phone's own KTV mode (vivo), switched through the audio parameters
 * that KaraokeMediaHelper reads and writes. Supported where those parameters can be read.
 */
public class ModernFeedback implements FeedbackEngine {
    private static final String TAG = "VivoFeedback";

    private final KaraokeMediaHelper helper;
    private float volume = 0.5f;
    private int reverbMode;
    private boolean feedbackEnabled = true;

    public ModernFeedback(Context context) {
        helper = new KaraokeMediaHelper(context);
    }

    @Override
    public boolean isSupported() {
        return helper.isKtvModeReadable();
    }

    @Override
    public boolean enableFeedback(boolean enable) {
        feedbackEnabled = enable;
        if (!enable && helper.isKtvMode()) {
            helper.disableKtvMode();
        }
        return enable;
    }

    @Override
    public boolean isKaraokeEnabled() {
        return helper.isKtvMode();
    }

    @Override
    public void onHeadsetPlug(boolean plugged) {
        turnFeedback(plugged && feedbackEnabled);
    }

    /**
     * The KTV mode may be reset by the system, so FeedbackManager sends every turn-on again.
     */
    @Override
    public boolean turnFeedback(boolean isOn) {
        Logger.info2(TAG, "turnFeedback: " + isOn);
        if (isOn) {
            helper.enableKtvMode();
            helper.setVolumeMic((int) (volume * 100));
            helper.setPresetEffect(reverbMode);
        } else {
            helper.disableKtvMode();
        }
        return true;
    }

    @Override
    public boolean setReverbMode(int reverbMode) {
        this.reverbMode = reverbMode;
        helper.setPresetEffect(reverbMode);
        return true;
    }

    /**
     * Clamped to 0..1 and sent as a percentage.
     */
    @Override
    public boolean setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
        helper.setVolumeMic((int) (this.volume * 100));
        return true;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public boolean canUse() {
        return true;
    }

    @Override
    public String getName() {
        return TAG;
    }
}

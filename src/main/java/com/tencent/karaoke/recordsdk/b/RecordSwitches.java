package com.tencent.karaoke.recordsdk.b;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.karaoke.recordsdk.a.AppContextHolder;

/**
 * Switches of the audio route that recording depends on.
 */
public class RecordSwitches {

    /**
     * True while sound goes out through the loudspeaker: no wired or Bluetooth headset is
     * connected (or no context is set).
     */
    @SuppressWarnings("deprecation")
    public static boolean isSpeakerOn() {
        Context context = AppContextHolder.getApplicationContext();
        if (context == null) {
            return true;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null || !(audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn());
    }
}

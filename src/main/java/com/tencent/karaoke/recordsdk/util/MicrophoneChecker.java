/*
 * Answers true when the system microphone is muted or, from API 24 on, any recording is active;
 * with no application context or audio service it answers false.
 */
package com.tencent.karaoke.recordsdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.tencent.karaoke.recordsdk.a.AppContextHolder;

/**
 * Tells whether the microphone can't be had: muted, or taken by another recording.
 */
public class MicrophoneChecker {

    public static boolean isMicrophoneUnavailable() {
        Context context = AppContextHolder.getApplicationContext();
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        if (audioManager.isMicrophoneMute()) {
            return true;
        }
        // Below API 24 active recordings can't be queried, so only the mute state counts there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !audioManager.getActiveRecordingConfigurations().isEmpty();
    }
}

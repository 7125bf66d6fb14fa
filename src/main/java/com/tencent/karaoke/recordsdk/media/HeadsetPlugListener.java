package com.tencent.karaoke.recordsdk.media;

/**
 * Told when a headset is plugged in or out.
 */
public interface HeadsetPlugListener {
    void onHeadsetPlug(boolean plugged);
}

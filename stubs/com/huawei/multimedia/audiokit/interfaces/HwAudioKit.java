package com.huawei.multimedia.audiokit.interfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Huawei audio kit (its audio engine is a device service not available here):
 * a() connects and reports event 0 on the main thread, as the kit does once bound; this device
 * supports no feature, so a(FeatureType) is false, c() lists none and b(FeatureType) makes no
 * feature kit.
 */
public class HwAudioKit {

    public enum FeatureType {
        HWAUDIO_FEATURE_KARAOKE
    }

    private final c_2 callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public HwAudioKit(Context context, c_2 callback) {
        this.callback = callback;
    }

    /**
     * Connects to the audio engine.
     */
    public void a() {
        connected = true;
        handler.post(() -> {
            if (connected && callback != null) {
                callback.a(0);
            }
        });
    }

    /**
     * Disconnects.
     */
    public void b() {
        connected = false;
    }

    /**
     * The features this device supports.
     */
    public List<FeatureType> c() {
        return Collections.emptyList();
    }

    public boolean a(FeatureType type) {
        return connected && c().contains(type);
    }

    /**
     * The kit of a supported feature, else null.
     */
    public Object b(FeatureType type) {
        return a(type) ? new HwAudioKaraokeFeatureKit() : null;
    }
}

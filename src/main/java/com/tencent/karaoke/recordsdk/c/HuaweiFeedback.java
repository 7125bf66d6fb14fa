/*
 * A FeedbackEngine built on the platform audio kit library. The constructor starts an asynchronous
 * support probe using its own kit object, and that kit's callback sets the static supported flag,
 * releases the probe kit and reports to the listener; because of this, isSupported can read false
 * just after construction. Enabling creates a second kit. Its callback stores the karaoke feature
 * object on event 0, and on event 1000 applies the cached on state, volume and modes, so settings
 * made earlier survive in fields. Disabling releases both objects.
 */
package com.tencent.karaoke.recordsdk.c;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.multimedia.audiokit.b.b_2;
import com.huawei.multimedia.audiokit.interfaces.HwAudioKaraokeFeatureKit;
import com.huawei.multimedia.audiokit.interfaces.HwAudioKit;
import com.huawei.multimedia.audiokit.interfaces.c_2;
import com.tencent.karaoke.recordsdk.b.Logger;

public class HuaweiFeedback implements FeedbackEngine {

    public interface HuaweiFeedbackListener {

        void onFeedbackConfigChanged(boolean isManualControl, int reverbMode);

        void onSupportResult(boolean supported);
    }

    private static final String TAG = "HWFeedbackManager";
    /**
     * Static, so these values are shared by every instance; supported holds the latest probe
     * result and is what isSupported returns.
     */
    private static volatile boolean initialized = false;
    private HwAudioKit kit;
    private HwAudioKaraokeFeatureKit featureKit;
    private Context context;
    private HuaweiFeedbackListener listener;
    /**
     * Cached values that event 1000 applies once the feature object exists; karaokeEnabled is the
     * requested on state.
     */
    private float volume = 0.5f;
    private int reverbMode = 1;
    private int secondaryMode = 1;
    private volatile boolean karaokeEnabled = false;
    /**
     * True while a kit created by initKit waits for its first callback, which stops repeated
     * initKit calls from creating more kits; the callback and releaseKit clear it.
     */
    private volatile boolean kitInitializing = false;

    private static boolean supported = false;
    private static HwAudioKit probeKit;

    /**
     * On SDK P or lower, on another manufacturer, or when the queried package is missing, it
     * returns false and starts no probe; when the package manager is null the package check is
     * skipped.
     */
    private boolean probeSupport(Context context) {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return false;
        }
        if (!android.os.Build.MANUFACTURER.contains("HUAWEI")) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.multimedia.audioengine", 0);
                if (packageInfo == null) {
                    b_2.c("HwAudioKit.FeatureKitManager", "packageInfo is null");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException notFound) {
                b_2.a("HwAudioKit.FeatureKitManager", "isMediaKitSupport ,NameNotFoundException");
                return false;
            }
        }
        probeKit = new HwAudioKit(context, new c_2() {
            @Override
            public void a(int eventId) {
                Logger.info2(TAG, "isSupportFeedback -> onResult:" + eventId);
                // Only event 0 can set supported to true, and only when probeKit.a returns true
                // for the karaoke feature type. Ids -2, 2 and 7 set it false, and other ids keep
                // the previous value. Every id then drops the probe kit and notifies the listener.
                switch (eventId) {
                    case -2:
                        supported = false;
                        break;
                    case -1:
                        break;
                    case 0:
                        if (probeKit.a(HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE)) {
                            supported = true;
                        }
                        Logger.info2(TAG, "onResult -> is supported : " + supported);
                        break;
                    case 1:
                        break;
                    case 2:
                        supported = false;
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    case 7:
                        supported = false;
                        break;
                    default:
                }
                Logger.info2(TAG, "isSupportFeedback -> onResult -> destroy HwAudioKit");
                probeKit.b();
                probeKit = null;
                initialized = false;
                if (listener != null) {
                    listener.onSupportResult(supported);
                }
            }
        });
        probeKit.a();
        initialized = true;
        return true;
    }


    public HuaweiFeedback(@NonNull Context context, @NonNull HuaweiFeedbackListener listener) {
        this.context = context;
        this.listener = listener;
        probeSupport(context);
    }

    /**
     * Passes the same SDK and manufacturer gates as the probe. While a kit is still pending it
     * returns true without creating another. Otherwise it releases any held objects first, so at
     * most one kit is live, and wires the new kit to resultCallback. A true result means a kit is
     * pending, not that the feature is usable.
     */
    private boolean initKit() {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return false;
        }
        if (!android.os.Build.MANUFACTURER.contains("HUAWEI")) {
            return false;
        }
        if (kitInitializing) {
            return true;
        }
        Logger.info2(TAG, "init -> create and initialize HwAudioKit");
        releaseKit();
        kitInitializing = true;
        kit = new HwAudioKit(context, resultCallback);
        kit.a();
        return true;
    }

    public static final int MODE_0 = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    /**
     * Clears kitInitializing on every event, and events arriving after releaseKit find kit null
     * and are dropped. On event 1000, when enabled, the volume is sent as an integer from 0 to 100
     * (0.5 gives 50), then secondaryMode, then reverbMode on the same effect parameter.
     */
    private c_2 resultCallback = new c_2() {
        @Override
        public void a(int eventId) {
            Logger.info2(TAG, "onResult -> " + eventId);
            kitInitializing = false;
            if (kit == null) {
                Logger.warn(TAG, "onResult -> audio kit is null");
                return;
            }
            switch (eventId) {
                case 0:
                    kit.c();
                    featureKit = (HwAudioKaraokeFeatureKit) kit.b(HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE);
                    break;
                case 1000:
                    if (featureKit != null) {
                        Logger.info2(TAG, "onResult -> enableKaraokeFeature:" + karaokeEnabled + ", volume:" + volume + ". mReverbId:" + reverbMode);
                        featureKit.a(karaokeEnabled);
                        if (karaokeEnabled) {
                            featureKit.a(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_VOCAL_VOLUME_BASE, (int) (volume * 100));
                            featureKit.a(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_AUDIO_EFFECT_MODE_BASE, secondaryMode);
                            featureKit.a(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_AUDIO_EFFECT_MODE_BASE, reverbMode);
                        }
                    }
                    break;
                case 1001:
                    break;
                case 1002:
                    break;
                case 1003:
                    break;
                case -1:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case -2:
                    break;
            }
        }
    };

    /**
     * Releases the feature object before the kit and clears kitInitializing, so the next initKit
     * builds a fresh kit; with nothing held it only logs.
     */
    private boolean releaseKit() {
        Logger.info("HWFeedbackManager", "release begin.");
        if (this.featureKit != null) {
            this.featureKit.a();
            this.featureKit = null;
        }

        if (this.kit != null) {
            this.kit.b();
            this.kit = null;
        }
        kitInitializing = false;
        return true;
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    @Override
    public boolean enableFeedback(boolean enable) {
        Logger.info2(TAG, "enableFeedback -> isEnable:" + enable);
        if (enable) {
            return initKit();
        } else {
            releaseKit();
            return false;
        }
    }

    @Override
    public boolean isKaraokeEnabled() {
        if (featureKit != null) {
            return karaokeEnabled;
        }
        return false;
    }

    @Override
    public void onHeadsetPlug(boolean plugged) {
        if (featureKit != null) {
            if (karaokeEnabled) {
                Logger.info2(TAG, "onHeadsetPlug -> enableKaraokeFeature:" + plugged);
                if (plugged) {
                    featureKit.a(true);
                } else {
                    featureKit.a(false);
                }
            }
        } else {
            Logger.info2(TAG, "onHeadsetPlug -> ignore");
        }
    }

    @Override
    public boolean turnFeedback(boolean isOn) {
        karaokeEnabled = isOn;
        if (featureKit != null) {
            Logger.info2(TAG, "turnFeedback -> isOn:" + isOn);
            featureKit.a(isOn);
            return true;
        } else {
            if (isOn) {
                initKit();
            }
            return false;
        }
    }

    @Override
    public boolean setReverbMode(int reverbMode) {
        if (featureKit != null) {
            this.reverbMode = toReverbMode(reverbMode);
            featureKit.a(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_AUDIO_EFFECT_MODE_BASE, this.reverbMode);
            return true;
        }
        return false;
    }

    @Override
    public boolean setVolume(float volume) {
        if (volume < 0.0f) {
            volume = 0.0f;
        }
        if (volume > 1.0f) {
            volume = 1.0f;
        }
        this.volume = volume;
        if (featureKit != null) {
            featureKit.a(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_VOCAL_VOLUME_BASE, (int) (volume * 100));
            return true;
        }
        return false;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    public static final String FEEDBACK_NAME = "HuaWeiFeedback";

    /**
     * Moves a 0-based index up by one (0→1, 1→2, 2→3, 3→4); any other value, including a negative
     * one, maps to 1.
     */
    private int toReverbMode(int modeIndex) {
        switch (modeIndex) {
            case 0:
                return MODE_ONE;
            case 1:
                return MODE_TWO;
            case 2:
                return MODE_THREE;
            case 3:
                return 4;
            default:
                return MODE_ONE;
        }
    }

    @Override
    public boolean canUse() {
        return true;
    }


    @Override
    public String getName() {
        return FEEDBACK_NAME;
    }
}

/*
 * Singleton that chooses one FeedbackEngine and forwards control calls to it. The constructor
 * builds an ordered list of candidates from the static flags mask and the SDK level; on devices
 * that are not blocked, FallbackFeedback.getInstance() is always the last candidate.
 * selectFeedback keeps the first candidate that reports isSupported. Until an engine is chosen,
 * most methods return false or a default value, and turnFeedback throws. HuaweiFeedback reports
 * its support result asynchronously through onSupportResult, which can swap the chosen engine and
 * notify the ModeListener; setFlags throws away the singleton and rebuilds it.
 */
package com.tencent.karaoke.recordsdk.c;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.karaoke.recordsdk.a.AppContextHolder;
import com.tencent.karaoke.recordsdk.b.Logger;
import com.tencent.karaoke.recordsdk.b.RecordSwitches;
import com.tencent.karaoke.recordsdk.media.HeadsetPlugListener;

import java.util.LinkedList;
import java.util.List;

public class FeedbackManager implements HuaweiFeedback.HuaweiFeedbackListener, HeadsetPlugListener {
    private static final String TAG = "FeedbackManager";

    /**
     * Bits of the flags mask read by the constructor: FLAG_2 and FLAG_4 choose LegacyFeedback or
     * ModernFeedback by SDK level, and FLAG_32, FLAG_64 and FLAG_128 add Flag32Feedback,
     * Flag64Feedback and HuaweiFeedback.
     */
    public final static int FLAG_1 = 1;
    public final static int FLAG_2 = 1 << 1;
    public final static int FLAG_4 = 1 << 2;
    @Deprecated
    public final static int FLAG_8 = 1 << 3;
    @Deprecated
    public final static int FLAG_16 = 1 << 4;
    public final static int FLAG_32 = 1 << 5;
    public final static int FLAG_64 = 1 << 6;
    public final static int FLAG_128 = 1 << 7;

    private static volatile FeedbackManager instance;
    /**
     * The default mask is 1+2+4+32+64+128 = 231. It is static, so setting it before the first
     * getInstance shapes the candidate list without a rebuild.
     */
    private static int initialFlags = FeedbackManager.defaultFlags();
    private static int flags = initialFlags;
    private static int defaultFlags() {
        return FLAG_1 | FLAG_2 | FLAG_4 | FLAG_32 | FLAG_64 | FLAG_128;
    }

    public static int getFlags() {
        return flags;
    }

    /**
     * feedbackTurnedOn stores the last turnFeedback request even when the engine ignored it;
     * feedbackEnabled stores the last setFeedbackEnabled value and is replayed onto an engine
     * swapped in by onSupportResult.
     */
    private boolean feedbackTurnedOn = false;
    private boolean feedbackEnabled = false;
    private FeedbackEngine feedback;
    /**
     * The order in which the constructor adds candidates is their priority in selectFeedback.
     */
    private List<FeedbackEngine> feedbacks = new LinkedList<>();
    /**
     * Set by the first selectFeedback and never reset, so a failed probe is repeated only on a new
     * instance created by setFlags.
     */
    private volatile boolean probed = false;
    private ModeListener callback;

    public interface ModeListener {

        void onModeChanged(int audioModeSelected);

        void onModeChangedWithFlag(int audioModeSelected, boolean enhancementEnabled);
    }

    public static class FeedbackMode {
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;
        public static final int MODE_4 = 4;
        public static final int MODE_5 = 5;
        public static final int MODE_6 = 6;
    }

    // -- public interfaces --
    private FeedbackManager() {
        Logger.info2(TAG, "FeedbackManager constructor");
        Context context = AppContextHolder.getApplicationContext();
        // A blocked device gets an empty list, without even the fallback engine, so selectFeedback
        // returns false there.
        if (isBlockedDevice()) {
            return;
        } else if (Build.VERSION.SDK_INT <= 19) {
            if ((flags & FLAG_2) > 0) {
                feedbacks.add(new LegacyFeedback(context));
            }
        } else if ((flags & FLAG_4) > 0) {
            feedbacks.add(new ModernFeedback(context));
        }

        if ((flags & FLAG_32) > 0) {
            feedbacks.add(new Flag32Feedback(context));
        }

        if ((flags & FLAG_64) > 0) {
            feedbacks.add(new Flag64Feedback(context));
        }
        if ((flags & FLAG_128) > 0) {
            feedbacks.add(new HuaweiFeedback(context, this));
        }

        feedbacks.add(FallbackFeedback.getInstance());
    }

    /**
     * Creates the instance lazily on the first call. The static synchronized method locks
     * FeedbackManager.class, so concurrent first calls share one instance.
     */
    public static synchronized FeedbackManager getInstance() {
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                instance = new FeedbackManager();
            }
        }
        return instance;
    }

    public void setCallback(ModeListener callback) {
        this.callback = callback;
    }

    /**
     * An unchanged mask returns at once. Otherwise an existing instance that has a chosen engine
     * is turned off, then replaced by a new instance built with the new mask. The new instance has
     * no engine, callback or user will until the caller sets them again and calls selectFeedback.
     */
    public static synchronized void setFlags(int flags) {
        if(flags==FeedbackManager.flags){
            return;
        }
        FeedbackManager.flags = flags;
        /*如果已经创建instance，就要重建*/
        if (instance != null) {
            synchronized (FeedbackManager.class) {
                if (instance != null && instance.feedback != null) {
                    instance.turnFeedback(false);
                }
                instance = null;
                getInstance();
            }
        }
    }

    /**
     * Returns true at once when an engine is already chosen. The first call walks the list and
     * keeps the first supported engine; a later call after a failed walk returns false without
     * retrying.
     */
    public synchronized boolean selectFeedback() {
        if (feedback != null) return true;

        if (probed) {
            Logger.info2(TAG, "not support audio feedback");
            return false;
        }
        probed = true;

        for (FeedbackEngine e : feedbacks) {
            if (e.isSupported()) {
                feedback = e;
                Logger.info2(TAG, "Feedback powered by " + feedback.getName());
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isReady() {
        return true;
    }

    private boolean userWill=false;
    /**
     * Clearing the will calls the engine's turnFeedback(false) directly, without going through
     * this class's turnFeedback, so feedbackTurnedOn keeps its earlier value.
     */
    public void setUserWill(boolean b){
        Logger.info2(TAG,"setUserWill -> isUserWill:"+b);
        userWill=b;
        if(!userWill){
            if(feedback!=null&&feedback.isKaraokeEnabled())feedback.turnFeedback(false);
        }
    }

    public synchronized boolean isUserWill() {
        return userWill;
    }

    public synchronized boolean isFeedbackOn() {
        if (feedback == null) return false;

        return feedbackTurnedOn;
    }

    /**
     * Returns the value it stored, not the engine's result; with no engine it stores nothing and
     * returns false.
     */
    public synchronized boolean setFeedbackEnabled(boolean enable) {
        if (feedback == null) return false;

        feedbackEnabled = enable;
        feedback.enableFeedback(feedbackEnabled);
        return feedbackEnabled;
    }

    public synchronized boolean isFeedbackEnabled() {
        if (feedback == null) return false;

        return feedbackEnabled;
    }

    public synchronized boolean isFeedbackActive() {
        if (feedback == null) return false;

        return feedbackTurnedOn && feedback.isKaraokeEnabled();
    }

    /**
     * selectFeedback must succeed first, because with no engine this throws. The request is stored
     * before any early return. While RecordSwitches.isSpeakerOn() is true, turning on returns
     * false and leaves the engine alone. Otherwise the engine is switched on only if it is not
     * already enabled, except that engines named VivoFeedback or HuaWeiFeedback receive
     * turnFeedback(true) every time. Turning off reaches the engine only when it reports karaoke
     * enabled. The result is the engine's result, or false when the engine was not called.
     */
    public synchronized boolean turnFeedback(boolean isOn) {
        Logger.info2(TAG, "turnFeedback: " + isOn);
        if (feedback == null) {
            throw new UnsupportedOperationException();
        }
        feedbackTurnedOn = isOn;
        if (feedbackTurnedOn) {
            if (RecordSwitches.isSpeakerOn()) {
                Logger.info2(TAG, "speaker is on, so feedback turn on but not working now");
                return false;
            }
            if (!feedback.isKaraokeEnabled() || feedback.getName().equals("VivoFeedback")||"HuaWeiFeedback".equals(feedback.getName())) {
                return feedback.turnFeedback(true);
            }
        } else if (feedback.isKaraokeEnabled()) {
            return feedback.turnFeedback(false);
        }

        return false;
    }

    /**
     * Returns false, without forwarding, when no engine is chosen or the user will is off;
     * otherwise it returns true whatever the engine does with the mode.
     */
    public synchronized boolean setReverbMode(int mode) {
        if (feedback == null) return false;

        if (!userWill) return false;

        feedback.setReverbMode(mode);
        return true;
    }

    public synchronized boolean setVolume(float volume) {
        if (feedback == null) return false;

        feedback.setVolume(volume);
        return true;
    }

    public synchronized float getVolume() {
        if (feedback == null) return 0.0f;

        return feedback.getVolume();
    }

    public synchronized String getFeedbackName() {
        if (feedback == null) return null;

        return feedback.getName();
    }

    @Override
    public synchronized void onHeadsetPlug(boolean plugged) {
        Logger.info2(TAG, "headset plug " + (plugged ? "in" : "out"));
        if (feedback == null) return;

        if (!feedbackTurnedOn) {
            Logger.info2(TAG, "feedback is off, so ignore it");
            return;
        }

        if(isUserWill()) {
            feedback.onHeadsetPlug(plugged);
        }else {
            Logger.info2(TAG,"onHeadsetPlug -> user close feedback");
        }
    }

    /**当前是否可以音效*/
    public boolean canUseFeedback(){
        if (isBlockedDevice()) {
            return false;
        } else if (feedback == null) {
            return false;
        } else {
            return feedback.canUse();
        }
    }


    private static String modelOverride;
    public static boolean isBlockedDevice() {
        // One model must match exactly; the other two are substring tests, so suffixed variants of
        // those models also count as blocked.
        return android.os.Build.MODEL.equals("GN9011") ||
                android.os.Build.MODEL.contains("vivo X6Plus D") ||
                android.os.Build.MODEL.contains("vivo X7");
    }

    /**
     * A device whose MODEL string appears anywhere in this text is treated as unsupported by
     * isHuaweiFeatureSupported.
     */
    public static void setModelOverride(String modelList) {
        modelOverride = modelList;
    }

    /**
     * Needs SDK O or later, the manufacturer string, a model not contained in modelOverride, and
     * the audio manager property reading "true" in any case. It reads the AudioManager through
     * AppContextHolder, so the holder must be initialised first.
     */
    public static boolean isHuaweiFeatureSupported() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (!android.os.Build.MANUFACTURER.contains("HUAWEI")) {
            return false;
        }
        if (!TextUtils.isEmpty(modelOverride) && modelOverride.contains(android.os.Build.MODEL)) {
            return false;
        }
        AudioManager service = (AudioManager) AppContextHolder.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        final String support = "android.media.property.SUPPORT_HWKARAOKE_EFFECT";
        String status = service.getProperty(support);
        return !TextUtils.isEmpty(status) && "true".equalsIgnoreCase(status);
    }

    @Override
    public void onFeedbackConfigChanged(boolean isManualControl, int audioModeSelected) {

    }

    /**
     * A true result replaces a chosen SoftFeedback engine with the HuaWeiFeedback candidate and
     * reports MODE_6; a false result does the reverse and reports MODE_1. Any other chosen engine,
     * or none, is left alone. After a swap, feedbackEnabled is replayed only when the user will is
     * set; feedbackTurnedOn is not replayed.
     */
    @Override
    public void onSupportResult(boolean supported) {
        if (supported) {
            if ("SoftFeedback".equals(getFeedbackName())) {
                for (FeedbackEngine c : feedbacks) {
                    if ("HuaWeiFeedback".equals(c.getName())) {
                        feedback = c;
                        Logger.info2(TAG, "change feedback support to " + feedback.getName() + ", enable:" + feedbackEnabled);
                        if (callback != null) callback.onModeChanged(FeedbackMode.MODE_6);
                        if (isUserWill()) feedback.enableFeedback(feedbackEnabled);
                        break;
                    }
                }
            }
        } else {
            if ("HuaWeiFeedback".equals(getFeedbackName())) {
                for (FeedbackEngine c : feedbacks) {
                    if ("SoftFeedback".equals(c.getName())) {
                        feedback = c;
                        Logger.info2(TAG, "change feedback support to " + feedback.getName() + ", enable:" + feedbackEnabled);
                        if (callback != null) callback.onModeChanged(FeedbackMode.MODE_1);
                        if (isUserWill()) feedback.enableFeedback(feedbackEnabled);
                        break;
                    }
                }
            }
        }
    }
}

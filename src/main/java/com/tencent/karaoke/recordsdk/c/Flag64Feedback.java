package com.tencent.karaoke.recordsdk.c;

import android.content.Context;

/**
 * The software monitor where the platform advertises its own karaoke effect
 * (FeedbackManager.isHuaweiFeatureSupported): it plays the voice back until HuaweiFeedback's
 * audio kit reports support, which FeedbackManager then switches to.
 */
public class Flag64Feedback extends Flag32Feedback {

    public Flag64Feedback(Context context) {
        super(context);
    }

    @Override
    public boolean isSupported() {
        return FeedbackManager.isHuaweiFeatureSupported() && super.isSupported();
    }
}

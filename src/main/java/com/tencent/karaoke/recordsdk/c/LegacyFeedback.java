package com.tencent.karaoke.recordsdk.c;

import android.content.Context;

/**
 * The phone's KTV mode on API 19 and below, where FeedbackManager takes this engine in place of
 * ModernFeedback; it is switched the same way.
 */
public class LegacyFeedback extends ModernFeedback {

    public LegacyFeedback(Context context) {
        super(context);
    }
}

package com.tencent.mtt.hippy.utils;

import android.content.res.Resources;

/**
 * Stand-in for the Hippy SDK's pixel helper (the Hippy engine is not available here).
 */
public class PixelUtil {

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dp2px(double dp) {
        return dp2px((float) dp);
    }
}

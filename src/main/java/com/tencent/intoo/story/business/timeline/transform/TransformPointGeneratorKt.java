/*
 * Holds a log tag and a debug flag whose getter always returns true.
 */
package com.tencent.intoo.story.business.timeline.transform;

public final class TransformPointGeneratorKt {
    private static final String TAG = "TemplateTransformPointGenerator";

    public static final boolean getDEBUG() {
        return true;
    }
}

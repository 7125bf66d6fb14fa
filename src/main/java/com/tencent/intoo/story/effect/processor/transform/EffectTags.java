/*
 * Holds only a private tag string constant and has no behaviour.
 */
package com.tencent.intoo.story.effect.processor.transform;

public final class EffectTags {
    private static final String TAG = "TransformEffect";
}

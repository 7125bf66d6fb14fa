/*
 * Immutable holder for a single float ratio describing a chorus state.
 */
package com.tencent.wesing.recordsdk.processor.chorus;

public class ChorusState {
    private final float ratio;

    public float getRatio() {
        return this.ratio;
    }

    public ChorusState(float ratio) {
        this.ratio = ratio;
    }
}

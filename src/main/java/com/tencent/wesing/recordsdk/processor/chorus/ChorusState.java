package com.tencent.wesing.recordsdk.processor.chorus;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 1, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0007\n\u0002\b\u0004\b\u0016\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0014\u0010\u0002\u001a\u00020\u0003X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007"}, d2 = {"Lcom/tencent/wesing/recordsdk/processor/chorus/ChorusState;", "", "ratio", "", "(F)V", "getRatio", "()F", "wesingrecord_release"})
public class ChorusState {
    private final float ratio;

    public float getRatio() {
        return this.ratio;
    }

    public ChorusState(float ratio) {
        this.ratio = ratio;
    }
}

package com.tencent.wesing.recordsdk.record;

import com.tencent.intoo.effect.kit.process.ProcessState;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 1, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001a\u0010\u0002\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0002\u0010\u0005\"\u0004\b\u0006\u0010\u0004\u00a8\u0006\u0007"}, d2 = {"Lcom/tencent/wesing/recordsdk/record/CameraProcessState;", "Lcom/tencent/intoo/effect/kit/process/ProcessState;", "isNewFrame", "", "(Z)V", "()Z", "setNewFrame", "wesingrecord_release"})
public final class CameraProcessState extends ProcessState {
    private boolean isNewFrame;

    public final void setNewFrame(boolean newFrame) {
        this.isNewFrame = newFrame;
    }

    public final boolean isNewFrame() {
        return this.isNewFrame;
    }

    public CameraProcessState(boolean newFrame) {
        super(null, 0, 0, 0, 0, 0);
        this.isNewFrame = newFrame;
    }
}

/*
 * ProcessState that carries a flag saying whether the frame is new. The constructor passes null
 * and five zeros to the ProcessState constructor.
 */
package com.tencent.wesing.recordsdk.record;

import com.tencent.intoo.effect.kit.process.ProcessState;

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

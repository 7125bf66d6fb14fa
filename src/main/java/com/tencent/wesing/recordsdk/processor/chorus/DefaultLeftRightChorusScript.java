package com.tencent.wesing.recordsdk.processor.chorus;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 1, d1 = {"\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0010\t\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\r\u001a\u00020\b2\u0006\u0010\u000e\u001a\u00020\u000fH\u0016R\u0014\u0010\u0003\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\t\u001a\u00020\nX\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\f\u00a8\u0006\u0010"}, d2 = {"Lcom/tencent/wesing/recordsdk/processor/chorus/DefaultLeftRightChorusScript;", "Lcom/tencent/wesing/recordsdk/processor/chorus/IChorusScript;", "()V", "mode", "", "getMode", "()I", "state", "Lcom/tencent/wesing/recordsdk/processor/chorus/ChorusState;", "switchSource", "", "getSwitchSource", "()Z", "getState", "timeNow", "", "wesingrecord_release"})
public final class DefaultLeftRightChorusScript implements IChorusScript {
    private int mode;
    private boolean switchSource;
    private final ChorusState state = new ChorusState(0.5f);

    @Override
    public int getMode() {
        return this.mode;
    }

    @Override
    public boolean getSwitchSource() {
        return this.switchSource;
    }

    @Override
    @NotNull
    public ChorusState getState(long timeNow) {
        return this.state;
    }
}

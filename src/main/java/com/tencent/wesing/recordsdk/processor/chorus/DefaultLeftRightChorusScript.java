/*
 * Chorus script whose mode and switchSource are never assigned, so they stay 0 and false. It
 * returns one shared state with ratio 0.5 whatever time is passed.
 */
package com.tencent.wesing.recordsdk.processor.chorus;

import org.jetbrains.annotations.NotNull;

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

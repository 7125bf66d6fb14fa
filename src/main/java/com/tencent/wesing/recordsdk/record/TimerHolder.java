/*
 * Holds a single Timer, built with the argument true when the class loads and shared by every
 * caller of getTimer.
 */
package com.tencent.wesing.recordsdk.record;

import com.tencent.wesing.recordsdk.processor.chorus.Timer;

public final class TimerHolder {
    private static final Timer timer = new Timer(true);

    public static final Timer getTimer() {
        return timer;
    }
}

/*
 * Extends ITimer with getState; the nested class exposes isRunning as a static helper that takes
 * the director explicitly.
 */
package com.tencent.wesing.recordsdk.processor.chorus;

import org.jetbrains.annotations.NotNull;

public interface IChorusDirector extends ITimer {
    @NotNull
    ChorusState getState();

    public static final class ChorusDirectorDefaults {
        // Delegates to the default implementation inherited from ITimer.
        public static boolean isRunning(IChorusDirector director) {
            return ITimer.DefaultImpls.isRunning(director);
        }
    }
}

package com.tencent.wesing.recordsdk.processor.chorus;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 1, d1 = {"\0\u0010\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004"}, d2 = {"Lcom/tencent/wesing/recordsdk/processor/chorus/IChorusDirector;", "Lcom/tencent/wesing/recordsdk/processor/chorus/ITimer;", "getState", "Lcom/tencent/wesing/recordsdk/processor/chorus/ChorusState;", "wesingrecord_release"})
public interface IChorusDirector extends ITimer {
    @NotNull
    ChorusState getState();

    @Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 3)
    public static final class ChorusDirectorDefaults {
        // Delegates to the default implementation inherited from ITimer.
        public static boolean isRunning(IChorusDirector director) {
            return ITimer.TimerDefaults.isRunning(director);
        }
    }
}

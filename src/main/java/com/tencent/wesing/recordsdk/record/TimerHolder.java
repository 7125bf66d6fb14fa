package com.tencent.wesing.recordsdk.record;

import com.tencent.wesing.recordsdk.processor.chorus.Timer;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 2, d1 = {"\0\b\n\0\n\u0002\u0018\u0002\n\0\"\u000e\u0010\0\u001a\u00020\u0001X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0002"}, d2 = {"timer", "Lcom/tencent/wesing/recordsdk/processor/chorus/Timer;", "wesingrecord_release"})
public final class TimerHolder {
    private static final Timer timer = new Timer(true);

    public static final Timer getTimer() {
        return timer;
    }
}

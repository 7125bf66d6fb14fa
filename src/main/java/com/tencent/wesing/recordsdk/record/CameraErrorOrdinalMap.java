/*
 * Maps CameraError ordinals to case labels: 1 for OPEN_FAILED and 2 for CLOSE_FAILED. Any other
 * constant reads 0 and matches no case.
 */
package com.tencent.wesing.recordsdk.record;

import com.tencent.wesing.camerasource.CameraError;

public final class CameraErrorOrdinalMap {
    public static final int[] $SwitchMap$com$tencent$wesing$camerasource$CameraError;

    static {
        int[] mapping = new int[CameraError.values().length];
        $SwitchMap$com$tencent$wesing$camerasource$CameraError = mapping;
        mapping[CameraError.OPEN_FAILED.ordinal()] = 1;
        $SwitchMap$com$tencent$wesing$camerasource$CameraError[CameraError.CLOSE_FAILED.ordinal()] = 2;
    }
}

/*
 * Lookup table indexed by MixMode ordinal where only Dry maps to 1; every other mode keeps the
 * default 0.
 */
package com.tencent.wesing.media.codec;

import com.tencent.wesing.media.AudioSaveInfo;

/**
 * AudioSaveInfo.MixMode 到 when 分支序号的映射
 */

public final class DryMixModeMap {
    public static final int[] $SwitchMap$com$tencent$wesing$media$AudioSaveInfo$MixMode = new int[AudioSaveInfo.MixMode.values().length];

    static {
        $SwitchMap$com$tencent$wesing$media$AudioSaveInfo$MixMode[AudioSaveInfo.MixMode.Dry.ordinal()] = 1;
    }
}

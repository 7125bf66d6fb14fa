package com.tencent.wesing.media.codec;

import com.tencent.wesing.media.AudioSaveInfo;

import kotlin.Metadata;

/**
 * AudioSaveInfo.MixMode 到 when 分支序号的映射
 */

@Metadata(
        k = 3,
        mv = {1, 1, 16},
        bv = {1, 0, 3}
)
public final class DryMixModeMap {
    // Indexed by MixMode ordinal; only Dry maps to branch 1, and every other mode stays 0.
    public static final int[] $SwitchMap$com$tencent$wesing$media$AudioSaveInfo$MixMode = new int[AudioSaveInfo.MixMode.values().length];

    static {
        $SwitchMap$com$tencent$wesing$media$AudioSaveInfo$MixMode[AudioSaveInfo.MixMode.Dry.ordinal()] = 1;
    }
}

/*
 * Lookup table indexed by MixMode ordinal: Mix gives 1, Separate gives 2, and any other mode keeps
 * 0, which matches no numbered case.
 */
package com.tencent.wesing.media.codec;

import com.tencent.wesing.media.AudioSaveInfo;

/**
 * AudioSaveInfo.MixMode 到 when 分支序号的映射
 */

public final class AudioSaveMixModeMap {
    public static final int[] $SwitchMap$com$tencent$wesing$media$AudioSaveInfo$MixMode = new int[AudioSaveInfo.MixMode.values().length];

    static {
        $SwitchMap$com$tencent$wesing$media$AudioSaveInfo$MixMode[AudioSaveInfo.MixMode.Mix.ordinal()] = 1;
        $SwitchMap$com$tencent$wesing$media$AudioSaveInfo$MixMode[AudioSaveInfo.MixMode.Separate.ordinal()] = 2;
    }
}

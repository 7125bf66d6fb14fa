package com.tencent.qqmusicbaby.hippy.view.lyric;

import kotlin.Metadata;

/**
 * LyricRepo.LyricType 在 when 分支中使用的序号映射
 */
@Metadata(k = 3, mv = {1, 1, 13}, bv = {1, 0, 3})
public final class LyricTypeSwitchMap {
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$hippy$view$lyric$LyricRepo$LyricType = new int[LyricRepo.LyricType.values().length];

    static {
        $SwitchMap$com$tencent$qqmusicbaby$hippy$view$lyric$LyricRepo$LyricType[LyricRepo.LyricType.normal.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$hippy$view$lyric$LyricRepo$LyricType[LyricRepo.LyricType.translation.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$hippy$view$lyric$LyricRepo$LyricType[LyricRepo.LyricType.roma.ordinal()] = 3;
    }
}

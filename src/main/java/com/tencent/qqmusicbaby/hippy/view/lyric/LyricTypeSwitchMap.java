/*
 * Maps each LyricRepo.LyricType ordinal to a fixed case number for switch statements: normal is 1,
 * translation is 2 and roma is 3.
 */
package com.tencent.qqmusicbaby.hippy.view.lyric;

/**
 * LyricRepo.LyricType 在 when 分支中使用的序号映射
 */
public final class LyricTypeSwitchMap {
    /**
     * Entries for constants not set in the static block stay 0.
     */
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$hippy$view$lyric$LyricRepo$LyricType = new int[LyricRepo.LyricType.values().length];

    static {
        $SwitchMap$com$tencent$qqmusicbaby$hippy$view$lyric$LyricRepo$LyricType[LyricRepo.LyricType.normal.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$hippy$view$lyric$LyricRepo$LyricType[LyricRepo.LyricType.translation.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$hippy$view$lyric$LyricRepo$LyricType[LyricRepo.LyricType.roma.ordinal()] = 3;
    }
}

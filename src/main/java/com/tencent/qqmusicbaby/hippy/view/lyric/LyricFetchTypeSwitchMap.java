/*
 * Maps each SimpleLyricLoader.LyricFetchType constant, by its ordinal, to a fixed case number so
 * that switch statements can branch on the enum.
 */
package com.tencent.qqmusicbaby.hippy.view.lyric;

/**
 * SimpleLyricLoader.LyricFetchType 在 when 分支中使用的序号映射
 */
public final class LyricFetchTypeSwitchMap {
    /**
     * The array is sized by the enum's constant count. Any constant not assigned in the static
     * block keeps 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$hippy$view$lyric$SimpleLyricLoader$LyricFetchType = new int[SimpleLyricLoader.LyricFetchType.values().length];

    static {
        $SwitchMap$com$tencent$qqmusicbaby$hippy$view$lyric$SimpleLyricLoader$LyricFetchType[SimpleLyricLoader.LyricFetchType.LrcEncrypted.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$hippy$view$lyric$SimpleLyricLoader$LyricFetchType[SimpleLyricLoader.LyricFetchType.QrcEncrypted.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$hippy$view$lyric$SimpleLyricLoader$LyricFetchType[SimpleLyricLoader.LyricFetchType.TranslationEncrypted.ordinal()] = 3;
    }
}

package com.tencent.qqmusicbaby.babysing;

@kotlin.t(a = 3, b = {1, 1, 13}, c = {1, 0, 3})
public final class KaraModeSwitchMap {
    // Lyric and any other mode stay 0, the default branch.
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode = new int[KaraMode.values().length];

    static {
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode[KaraMode.Camera.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode[KaraMode.MV.ordinal()] = 2;
    }
}

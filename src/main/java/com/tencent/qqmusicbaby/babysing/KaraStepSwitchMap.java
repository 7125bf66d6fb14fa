package com.tencent.qqmusicbaby.babysing;

@kotlin.t(a = 3, b = {1, 1, 13}, c = {1, 0, 3})
public final class KaraStepSwitchMap {
    // Maps a KaraStep ordinal to branches 1 to 4. Steps not listed keep 0 and take the default
    // branch.
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep = new int[KaraStep.values().length];

    static {
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.StandingBy.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.CountingDown.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Singing.ordinal()] = 3;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Paused.ordinal()] = 4;
    }
}

package com.tencent.qqmusicbaby.babysing;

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

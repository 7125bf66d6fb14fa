/*
 * Holds three ordinal lookup tables over KaraStep, each sized to the number of steps; listed steps
 * get a case number and all others stay 0, matching no case.
 */
package com.tencent.qqmusicbaby.babysing;

public final class KaraStepPausedSwitchMap {
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep = new int[KaraStep.values().length];
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep$;
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep$$;

    static {
        // The first table numbers Singing 1 and Paused 2, the second Singing 1 and CountingDown 2,
        // and the third marks only Paused as 1.
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Singing.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Paused.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep$ = new int[KaraStep.values().length];
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep$[KaraStep.Singing.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep$[KaraStep.CountingDown.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep$$ = new int[KaraStep.values().length];
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep$$[KaraStep.Paused.ordinal()] = 1;
    }
}

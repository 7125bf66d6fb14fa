/*
 * Maps each KaraStep ordinal to a case number from 1 to 7 for switches that index this table with
 * step.ordinal().
 */
package com.tencent.qqmusicbaby.babysing.modes.mvmode;

import com.tencent.qqmusicbaby.babysing.KaraStep;

/**
 * KaraStep 到 switch 分支序号的映射
 */
public final class MvStepMap {
    /**
     * One slot per enum constant; any constant left out below keeps 0 and falls through to no
     * numbered case.
     */
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep = new int[KaraStep.values().length];

    static {
        // StandingBy is case 1 here, whereas CameraStepMap and SingingStepMap give it 7, so case
        // numbers from this table cannot be reused with those maps.
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.StandingBy.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Idle.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Singing.ordinal()] = 3;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Paused.ordinal()] = 4;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.RestartConfirming.ordinal()] = 5;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.FinishConfirming.ordinal()] = 6;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Stopped.ordinal()] = 7;
    }
}

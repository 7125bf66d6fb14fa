/*
 * Holds a table that turns a KaraStep ordinal into a case number from 1 to 7, for switches that
 * index it with step.ordinal().
 */
package com.tencent.qqmusicbaby.babysing.modes.lyricmode;

import com.tencent.qqmusicbaby.babysing.KaraStep;

/**
 * KaraStep 到 switch 分支序号的映射
 */
public final class SingingStepMap {
    /**
     * Its length follows the enum's size; slots not set below stay 0, which matches none of the
     * numbered cases.
     */
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep = new int[KaraStep.values().length];

    static {
        // Numbering runs Idle = 1 through StandingBy = 7, identical to CameraStepMap but different
        // from MvStepMap.
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Idle.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Singing.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Paused.ordinal()] = 3;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.RestartConfirming.ordinal()] = 4;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.FinishConfirming.ordinal()] = 5;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Stopped.ordinal()] = 6;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.StandingBy.ordinal()] = 7;
    }
}

/*
 * Each table here is sized to KaraStep.values().length and turns a step's ordinal into a small
 * case number. Any step left unlisted keeps 0 and so matches no case.
 */
package com.tencent.qqmusicbaby.babysing;

/**
 * Ordinal lookup tables for switches over {@link KaraStep}.
 */
public final class KaraStepSwitchMap {
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep = new int[KaraStep.values().length];

    static {
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.StandingBy.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.CountingDown.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Singing.ordinal()] = 3;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Paused.ordinal()] = 4;
    }

    /**
     * activeStepMap and confirmStepMap get the same four entries: Singing 1, Paused 2,
     * FinishConfirming 3, RestartConfirming 4.
     */
    public static final int[] activeStepMap = new int[KaraStep.values().length];
    public static final int[] confirmStepMap;
    public static final int[] preparingStepMap;
    public static final int[] sessionStepMap;

    static {
        activeStepMap[KaraStep.Singing.ordinal()] = 1;
        activeStepMap[KaraStep.Paused.ordinal()] = 2;
        activeStepMap[KaraStep.FinishConfirming.ordinal()] = 3;
        activeStepMap[KaraStep.RestartConfirming.ordinal()] = 4;
        confirmStepMap = new int[KaraStep.values().length];
        confirmStepMap[KaraStep.Singing.ordinal()] = 1;
        confirmStepMap[KaraStep.Paused.ordinal()] = 2;
        confirmStepMap[KaraStep.FinishConfirming.ordinal()] = 3;
        confirmStepMap[KaraStep.RestartConfirming.ordinal()] = 4;
        // Covers only Idle, Prepared and StandingBy, numbered 1 to 3.
        preparingStepMap = new int[KaraStep.values().length];
        preparingStepMap[KaraStep.Idle.ordinal()] = 1;
        preparingStepMap[KaraStep.Prepared.ordinal()] = 2;
        preparingStepMap[KaraStep.StandingBy.ordinal()] = 3;
        // Numbers nine steps from StandingBy as 1 through FinishConfirming as 9; Idle, Prepared
        // and Stopped stay 0.
        sessionStepMap = new int[KaraStep.values().length];
        sessionStepMap[KaraStep.StandingBy.ordinal()] = 1;
        sessionStepMap[KaraStep.SingingPreprared.ordinal()] = 2;
        sessionStepMap[KaraStep.CountingDown.ordinal()] = 3;
        sessionStepMap[KaraStep.Singing.ordinal()] = 4;
        sessionStepMap[KaraStep.Paused.ordinal()] = 5;
        sessionStepMap[KaraStep.FinishWaiting.ordinal()] = 6;
        sessionStepMap[KaraStep.Finished.ordinal()] = 7;
        sessionStepMap[KaraStep.RestartConfirming.ordinal()] = 8;
        sessionStepMap[KaraStep.FinishConfirming.ordinal()] = 9;
    }
}

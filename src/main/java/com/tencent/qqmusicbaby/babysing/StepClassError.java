/*
 * Declares the Error step, passed to KaraStepClass with a set of seven steps: Idle, Prepared,
 * Singing, Paused, both confirming steps and Finished.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassError extends KaraStepClass {

    public StepClassError() {
        super(KaraStep.Error, SetsKt.setOf(KaraStep.Idle,
                KaraStep.Prepared,
                KaraStep.Singing,
                KaraStep.Paused,
                KaraStep.RestartConfirming,
                KaraStep.FinishConfirming,
                KaraStep.Finished));
    }
}

/*
 * Declares the Finished step, passed to KaraStepClass with Singing, Stopped, FinishConfirming and
 * FinishWaiting.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassFinished extends KaraStepClass {
    public StepClassFinished() {
        super(KaraStep.Finished, SetsKt.setOf(KaraStep.Singing,
                KaraStep.Stopped,
                KaraStep.FinishConfirming,
                KaraStep.FinishWaiting));
    }
}

/*
 * Passes the Stopped step to KaraStepClass with a set of three steps: Singing, Paused and
 * FinishConfirming.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassStopped extends KaraStepClass {
    public StepClassStopped() {
        super(KaraStep.Stopped, SetsKt.setOf(new KaraStep[]{KaraStep.Singing, KaraStep.Paused, KaraStep.FinishConfirming}));
    }
}

/*
 * Declares the FinishWaiting step, passed to KaraStepClass with Singing, Stopped, Paused and
 * FinishConfirming.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassFinishWaiting extends KaraStepClass {

    public StepClassFinishWaiting() {
        super(KaraStep.FinishWaiting, SetsKt.setOf(KaraStep.Singing, KaraStep.Stopped,
                KaraStep.Paused, KaraStep.FinishConfirming));
    }
}

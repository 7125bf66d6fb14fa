/*
 * Declares the Paused step, passed to KaraStepClass with Singing, RestartConfirming and
 * FinishConfirming.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassPaused extends KaraStepClass {

    public StepClassPaused() {
        super(KaraStep.Paused, SetsKt.setOf(KaraStep.Singing, KaraStep.RestartConfirming,
                KaraStep.FinishConfirming));
    }
}

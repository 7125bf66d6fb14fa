/*
 * Declares the FinishConfirming step, passed to KaraStepClass with the set Singing and Paused.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassFinishConfirming extends KaraStepClass {

    public StepClassFinishConfirming() {
        super(KaraStep.FinishConfirming, SetsKt.setOf(KaraStep.Singing, KaraStep.Paused));
    }
}

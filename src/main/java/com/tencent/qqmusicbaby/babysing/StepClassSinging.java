/*
 * Declares the Singing step, passed to KaraStepClass with SingingPreprared, Paused,
 * RestartConfirming and FinishConfirming.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassSinging extends KaraStepClass {

    public StepClassSinging() {
        super(KaraStep.Singing, SetsKt.setOf(KaraStep.SingingPreprared, KaraStep.Paused,
                KaraStep.RestartConfirming, KaraStep.FinishConfirming));
    }
}

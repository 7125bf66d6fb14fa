/*
 * Declares the RestartConfirming step, passed to KaraStepClass with the set Singing and Paused.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassRestartConfirming extends KaraStepClass {

    public StepClassRestartConfirming() {
        super(KaraStep.RestartConfirming, SetsKt.setOf(KaraStep.Singing, KaraStep.Paused));
    }
}

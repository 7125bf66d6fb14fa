/*
 * Passes the StandingBy step to KaraStepClass with a set of four steps: Prepared, CountingDown,
 * Finished and RestartConfirming.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassStandingBy extends KaraStepClass {
    public StepClassStandingBy() {
        super(KaraStep.StandingBy, SetsKt.setOf(new KaraStep[]{KaraStep.Prepared, KaraStep.CountingDown, KaraStep.Finished, KaraStep.RestartConfirming}));
    }
}

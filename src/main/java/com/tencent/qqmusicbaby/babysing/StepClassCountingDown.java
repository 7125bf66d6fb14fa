/*
 * Declares the CountingDown step, passed to KaraStepClass with a set holding only StandingBy.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassCountingDown extends KaraStepClass {

    public StepClassCountingDown() {
        super(KaraStep.CountingDown, SetsKt.setOf(KaraStep.StandingBy));
    }
}

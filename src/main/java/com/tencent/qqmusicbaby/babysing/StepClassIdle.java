/*
 * Declares the Idle step, passed to KaraStepClass with an empty step set.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassIdle extends KaraStepClass {

    public StepClassIdle() {
        super(KaraStep.Idle, SetsKt.emptySet());
    }

}

/*
 * Declares the Prepared step, passed to KaraStepClass with Idle and Prepared itself.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassPrepared extends KaraStepClass {

    public StepClassPrepared() {
        super(KaraStep.Prepared, SetsKt.setOf(KaraStep.Idle, KaraStep.Prepared));
    }
}

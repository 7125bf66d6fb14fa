/*
 * Passes the SingingPreprared step to KaraStepClass together with a set holding only CountingDown.
 */
package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.SetsKt;

public final class StepClassSingingPrepared extends KaraStepClass {
    public StepClassSingingPrepared() {
        super(KaraStep.SingingPreprared, SetsKt.setOf(new KaraStep[]{KaraStep.CountingDown}));
    }
}

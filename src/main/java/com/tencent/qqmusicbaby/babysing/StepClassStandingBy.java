package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.bf;

@kotlin.t(a = 1, b = {1, 1, 13}, c = {1, 0, 3}, d = "\u0000\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0003", e = {"Lcom/tencent/qqmusicbaby/babysing/StepClassStandingBy;", "Lcom/tencent/qqmusicbaby/babysing/KaraStepClass;", "()V", "app_release"})
public final class StepClassStandingBy extends KaraStepClass {
    public StepClassStandingBy() {
        super(KaraStep.StandingBy, bf.d(new KaraStep[]{KaraStep.Prepared, KaraStep.CountingDown, KaraStep.Finished, KaraStep.RestartConfirming}));
    }
}

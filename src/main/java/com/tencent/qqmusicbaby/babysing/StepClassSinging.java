package com.tencent.qqmusicbaby.babysing;

import kotlin.collections.bf;

@kotlin.t(
        a = 1,
        b = {1, 1, 13},
        c = {1, 0, 3},
        d = "\u0000\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b"
                + "\u0002\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002¨\u0006\u0003",
        e = {"Lcom/tencent/qqmusicbaby/babysing/StepClassSinging;",
                "Lcom/tencent/qqmusicbaby/babysing/KaraStepClass;", "()V", "app_release"}
)
public final class StepClassSinging extends KaraStepClass {

    public StepClassSinging() {
        super(KaraStep.Singing, bf.d(KaraStep.SingingPreprared, KaraStep.Paused,
                KaraStep.RestartConfirming, KaraStep.FinishConfirming));
    }
}

/*
 * Builds three ordinal lookup tables whose unlisted constants keep 0. Two identical KaraMode
 * tables number Camera, MV and Lyric 1 to 3. A KaraStep table numbers Idle, Prepared and
 * StandingBy 1 to 3.
 */
package com.tencent.qqmusicbaby.babysing;

public final class KaraSwitchMaps {
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode = new int[KaraMode.values().length];
    /**
     * Final and assigned only inside the static block below, after the first table is filled.
     */
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$;
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep;

    static {
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode[KaraMode.Camera.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode[KaraMode.MV.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode[KaraMode.Lyric.ordinal()] = 3;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$ = new int[KaraMode.values().length];
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$[KaraMode.Camera.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$[KaraMode.MV.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$[KaraMode.Lyric.ordinal()] = 3;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep = new int[KaraStep.values().length];
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Idle.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.Prepared.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraStep[KaraStep.StandingBy.ordinal()] = 3;
    }
}

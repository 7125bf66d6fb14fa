/*
 * Maps KaraMode ordinals to switch case numbers, Camera to 1 and MV to 2, leaving every other mode
 * at 0.
 */
package com.tencent.qqmusicbaby.babysing;

public final class KaraModeSwitchMap {
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode = new int[KaraMode.values().length];

    static {
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode[KaraMode.Camera.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode[KaraMode.MV.ordinal()] = 2;
    }
}

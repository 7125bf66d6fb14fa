/*
 * Holds a lookup table indexed by AnuAssetType ordinal. IMAGE maps to 1 and VIDEO maps to 2; every
 * other ordinal keeps the array default of 0.
 */
package com.tencent.intoo.effect.movie.extension;

import com.tencent.intoo.effect.movie.AnuAssetType;

/**
 * Maps {@link AnuAssetType} ordinals to switch case indices.
 */
public final class AnuAssetTypeMapping {
    public static final int[] $SwitchMap$com$tencent$intoo$effect$movie$AnuAssetType = new int[AnuAssetType.values().length];

    static {
        $SwitchMap$com$tencent$intoo$effect$movie$AnuAssetType[AnuAssetType.IMAGE.ordinal()] = 1;
        $SwitchMap$com$tencent$intoo$effect$movie$AnuAssetType[AnuAssetType.VIDEO.ordinal()] = 2;
    }
}

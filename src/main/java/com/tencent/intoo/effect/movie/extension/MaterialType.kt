/*
 * Maps an asset's type to the integer material code used by MaterialInfo: image 0, video 1.
 */
package com.tencent.intoo.effect.movie.extension

import com.tencent.intoo.effect.movie.AnuAsset
import com.tencent.intoo.effect.movie.AnuAssetType

fun AnuAsset.toMaterialType(): Int {
    return when (this.type) {
        AnuAssetType.IMAGE -> 0
        AnuAssetType.VIDEO -> 1
    }
}

/*
 * Converts story materials and timeline sections into effect-movie script types. Materials are
 * turned into assets first. Each section then picks its current and previous assets from that list
 * by id, so a material id with no matching asset is dropped without any error.
 */
package com.tencent.intoo.story.effect.timing

import com.tencent.intoo.effect.movie.AnuAsset
import com.tencent.intoo.effect.movie.AnuAssetType
import com.tencent.intoo.effect.movie.AnuScene
import com.tencent.intoo.effect.movie.AnuScript
import com.tencent.intoo.story.config.MaterialInfo
import com.tencent.intoo.story.effect.processor.Timeline
import com.tencent.intoo.story.effect.processor.TransformTheme
import com.tencent.intoo.story.effect.processor.transform.TransformSection
import com.tencent.intoo.effect.movie.impl.AnuScriptImpl

/**
 * Type 1 maps to VIDEO, and every other type value maps to IMAGE.
 */
fun List<MaterialInfo>.asAnuAssetList(): List<AnuAsset> = map {
    AnuAsset(
        if (it.type == 1) AnuAssetType.VIDEO else AnuAssetType.IMAGE,
        it.path,
        it.startTimeMs,
        it.endTimeMs,
        it.durationMs,
        it.id
    )
}

fun Timeline.toAnuScript(theme: TransformTheme): AnuScript {
    return AnuScriptImpl(
        sectionList.toAnuSceneList(assets),
        durationMillis,
        theme,
        this
    )
}

fun List<TransformSection>.toAnuSceneList(assets: List<AnuAsset>): List<AnuScene> {
    return mapIndexed { _, item ->
        val currentIds = item.materials.map { it.id }.toSet()
        val previousIds = item.previousMaterials.map { it.id }
        val startTimeMs = item.startTimeMillis
        val endTimeMs = item.endTimeMillis
        val enableEffectStartTimeMs = item.stayEffectStartTimeMillis
        val currentAssets = assets.filter { currentIds.contains(it.id) }
        val previousAssets = assets.filter { previousIds.contains(it.id) }
        AnuScene(
            startTimeMs,
            enableEffectStartTimeMs,
            endTimeMs,
            currentAssets,
            previousAssets
        )
    }
}

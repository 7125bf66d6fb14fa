package com.tencent.intoo.effect.movie

import java.util.UUID

enum class AnuAssetType {
    IMAGE,
    VIDEO
}

/**
 * A picture or a video clip that a script is made of: the part from startTimeMs to endTimeMs of a
 * file that lasts durationMs. The id ties the asset to the scenes that show it.
 */
class AnuAsset @JvmOverloads constructor(
    val type: AnuAssetType,
    val path: String,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val durationMs: Long,
    val id: String = UUID.randomUUID().toString()
)

/**
 * One section of a script: from startTimeMs to endTimeMs, with its effect from
 * enableEffectStartTimeMs, showing the current assets after the previous ones.
 */
class AnuScene(
    val startTimeMs: Long,
    val enableEffectStartTimeMs: Long,
    val endTimeMs: Long,
    val currentAssets: List<AnuAsset>,
    val previousAssets: List<AnuAsset>
) {
    var backgroundImage: String? = null
}

/** A parsed effect package: its name and the path it was read from. */
open class AnuEffect(val name: String, val path: String)

package com.tencent.intoo.story.config

import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * A theme's effects, from shaderGroup.json: the opening (headEffects), the transitions between
 * materials (processEffects) and the ending (endEffects). A fixed-duration theme plays each effect
 * for its effectDuration.
 */
data class TransformGroup(
    val name: String,
    val icon: String,
    val headEffects: List<TransformConfig>?,
    val endEffects: List<TransformConfig>?,
    val processEffects: List<TransformConfig>,
    val fixedDuration: Int,
    val screenRatio: Int,
    val minDurationMillis: Int,
    val maxDurationMillis: Int,
    val minMaterialCount: Int,
    val materialsPerSection: Int,
    val version: Int
) {
    val isFixedDuration: Boolean get() = fixedDuration != 0
}

/**
 * One effect of a theme: the program file it runs (also its key in shaderDesc.json), its title,
 * its length when the theme has fixed durations, and its auxiliary pictures for the transfer
 * (transition) and residence (stay) phases, given as a texture directory code (type, repeat index,
 * count; see parseMaterialType) and a file prefix under the theme's texture folder.
 */
@Parcelize
data class TransformConfig(
    val programName: String,
    val title: String?,
    val effectDuration: Long,
    val transferTexture: String?,
    val transferTexturePrefix: String?,
    val residenceTexture: String?,
    val residenceTexturePrefix: String?,
    val progressScale: Float,
    val animationType: Int
) : Parcelable {
    /** The caption effect that goes with this effect, when the theme has no wordGroup.json. */
    @IgnoredOnParcel
    val textEffect: TextEffect? = null

    val transferAuxiliaryType: Int get() = transferTexture.parseMaterialType()
    val transferRepeatIndex: Int get() = transferTexture.parseMaterialRepeatIndex()
    val residenceAuxiliaryType: Int get() = residenceTexture.parseMaterialType()
    val residenceRepeatIndex: Int get() = residenceTexture.parseMaterialRepeatIndex()

    fun transferAuxiliaries(root: String): List<String> = auxiliaryPaths(root, transferTexture, transferTexturePrefix)

    fun residenceAuxiliaries(root: String): List<String> = auxiliaryPaths(root, residenceTexture, residenceTexturePrefix)
}

/**
 * How an effect's program is run, from shaderDesc.json: how many input textures it samples, how
 * many materials it shows and how many of them come from the previous section, when its
 * transition ends (startTime, ms into the section), and an optional post-processing program.
 */
@Parcelize
data class TransformDescription(
    val textureCount: Int,
    val transformCount: Int,
    val previousCount: Int,
    val startTime: Long,
    val postProcessor: String?,
    val isTransformEffect: Boolean,
    val needScreenshot: Boolean,
    val skipResourceReuse: Boolean,
    val animationModes: List<AnimationMode>
) : Parcelable {
    val startTimeMillis: Long get() = startTime

    val transformDurationMillis: Long get() = startTime
}

/** Per animation type: the shape and the start delay of each material of the effect. */
@Parcelize
data class AnimationMode(val type: Int, val shapeTypes: List<Int>, val delayTimes: List<Long>) : Parcelable

/** shaderDesc.json: the descriptions keyed by program file name. */
class TransformDescriptionMap : HashMap<String, TransformDescription>()

/** Beat times of the music, in ms. */
data class BeatPoint(val beatPoints: List<Long>?)

/** Beat times by priority (0 highest), as the music analysis gives them. */
data class PriorityBeatPointList(
    val points0: List<Long>,
    val points1: List<Long>,
    val points2: List<Long>,
    val points3: List<Long>,
    val rawMap: Map<String, List<Long>>,
    val beatPointKey: String,
    val algorithms: List<String>,
    val minInterval: Long
)

/*
 * Describes one parcelable time window of a story: the materials shown in it, the materials of the
 * section before it, and the transform settings that animate them. Each per-material query finds
 * the material's position in materials by id. It then picks the animation mode whose type equals
 * transformConfig.animationType and reads that mode's list entry at the same position, falling
 * back to 0. textEffectConfig and backgroundImagePath are not written to the parcel, so they come
 * back null after unparceling.
 */
package com.tencent.intoo.story.effect.processor.transform

import android.os.Parcelable
import com.tencent.intoo.story.config.MaterialInfo
import com.tencent.intoo.story.config.ShapeTypeAnnotation
import com.tencent.intoo.story.config.TextEffect
import com.tencent.intoo.story.config.TransformConfig
import com.tencent.intoo.story.config.TransformDescription
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import kotlin.math.max
import kotlin.math.min

@Parcelize
data class TransformSection(
    val sectionType: Int,
    val previousMaterials: List<MaterialInfo>,
    val materials: List<MaterialInfo>,
    val startTimeMillis: Long,
    val durationTimeMillis: Long,
    val transformConfig: TransformConfig,
    val shaderDescription: TransformDescription,
    val nextHighlight: Long
) : Parcelable {

    @IgnoredOnParcel
    var textEffectConfig: TextEffect? = null
    @IgnoredOnParcel
    var backgroundImagePath: String? = null

    val isBegin: Boolean get() = sectionType == 1
    val isEnd: Boolean get() = sectionType == 2
    val isNeedScreenshot: Boolean get() = sectionType == 3

    /**
     * Needs previous materials as well, since a transform has nothing to transition from without
     * them.
     */
    val isTransform: Boolean get() = shaderDescription.isTransformEffect && previousMaterials.isNotEmpty()

    val endTimeMillis: Long get() = startTimeMillis + durationTimeMillis

    @ShapeTypeAnnotation
    fun getShapeTypeOf(material: MaterialInfo): Int {
        // An unknown material gives -1, and getOrNull(-1) returns null, so the result falls back
        // to 0.
        val index = materials.indexOfFirst { it.id == material.id }
        val keyFrameType = transformConfig.animationType
        val animationMode =
            shaderDescription.animationModes.firstOrNull { it.type == keyFrameType }
        return animationMode?.shapeTypes?.getOrNull(index) ?: 0
    }

    fun getMaterialDisplayDuration(material: MaterialInfo): Long {
        val index = materials.indexOfFirst { it.id == material.id }
        if (index == -1) {
            return 0
        }
        val keyFrameType = transformConfig.animationType
        val animationMode =
            shaderDescription.animationModes.firstOrNull { it.type == keyFrameType }
        // The delay at the material's index marks when its animation ends within the section.
        val animationEndTime = animationMode?.delayTimes?.getOrNull(index) ?: 0L
        // Example: duration 3000, delay 500 and nextHighlight 200 give 2700; a clip from 1000 to
        // 2000 caps it at 1000. Materials without a duration are limited only by the section.
        return min(
            durationTimeMillis - animationEndTime + nextHighlight,
            if (material.hasDuration) {
                material.clipEndMillis - material.clipStartMillis
            } else {
                Long.MAX_VALUE
            }
        )
    }

    fun getDelayConfigOf(material: MaterialInfo): Long {
        val index = materials.indexOfFirst { it.id == material.id }
        if (index == -1) {
            return 0
        }
        val keyFrameType = transformConfig.animationType
        val animationMode =
            shaderDescription.animationModes.firstOrNull { it.type == keyFrameType }
        return animationMode?.delayTimes?.getOrNull(index) ?: 0L
    }

    // Starts right after the transform effect, or just before the section ends when the section is shorter.
    val stayEffectStartTimeMillis: Long
        get() {
            return if (durationTimeMillis > shaderDescription.transformDurationMillis) {
                // Example: start 1000 and transform 400 give 1401 when the duration is above 400;
                // with a duration of 300 the else branch gives 1299.
                startTimeMillis + (shaderDescription.transformDurationMillis + 1)
            } else {
                // Keeps the result from going below zero when the section ends at 0.
                max(0L, endTimeMillis - 1)
            }
        }

    // nextHighlight is left out of the string form.
    override fun toString(): String {
        return "TransformSection(sectionType=$sectionType, previousMaterials=$previousMaterials, " +
            "materials=$materials, startTimeMillis=$startTimeMillis, durationTimeMillis=$durationTimeMillis, " +
            "transformConfig=$transformConfig, shaderDescription=$shaderDescription)"
    }
}

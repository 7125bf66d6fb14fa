package com.tencent.intoo.story.config

import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * One picture (type 0) or video (type 1) of a story: the part from startTimeMs to endTimeMs of a
 * file lasting durationMs, shown for duration ms, cropped by effectConfig.
 */
@Parcelize
data class MaterialInfo(
    val type: Int,
    val path: String,
    val durationMs: Long,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val duration: Long,
    val rotation: Int,
    val effectConfig: CropConfig?,
    val lutPath: String?,
    val textEffect: TextEffect?,
    val width: Int,
    val height: Int,
    val screenType: Int,
    val id: String
) : Parcelable {
    val isVideo: Boolean get() = type == 1

    /** Values the app attaches to a material, such as the caption style of its section. */
    @IgnoredOnParcel
    var metaMap: Map<String, String>? = null

    /** A video brings its own length; a picture lasts as long as its section. */
    val hasDuration: Boolean get() = isVideo

    val clipStartMillis: Long get() = startTimeMs

    val clipEndMillis: Long get() = endTimeMs

    /** Whether the last material of a section stays on screen through the next section. */
    val keepUntilNextSection: Boolean get() = false
}

/**
 * The part of a picture that is shown, as fractions of its size, and how it is turned (a
 * multiple of 90 degrees) and mirrored.
 */
@Parcelize
data class CropConfig(
    val cropWidth: Float = 1f,
    val cropHeight: Float = 1f,
    val xOffset: Float = 0f,
    val yOffset: Float = 0f,
    val rotation: Int = 0,
    val flipX: Boolean = false
) : Parcelable {
    fun isValid(): Boolean = cropWidth > 0f && cropHeight > 0f && xOffset >= 0f && yOffset >= 0f &&
        xOffset + cropWidth <= 1f && yOffset + cropHeight <= 1f
}

/**
 * The caption effect of a section: its text program (filterName) and its auxiliary pictures, a
 * texture directory code (see parseMaterialType) and file prefix under the theme's texture folder.
 */
@Parcelize
data class TextEffect(
    val filterName: String,
    val texture: String?,
    val texturePrefix: String?
) : Parcelable {
    val auxiliaryType: Int get() = texture.parseMaterialType()

    val repeatCount: Int get() = texture.parseMaterialRepeatIndex()

    fun resourcePaths(texturePath: String): List<String> = auxiliaryPaths(texturePath, texture, texturePrefix)
}

/** The file paths of an auxiliary picture set: one big image, or a numbered list. */
internal fun auxiliaryPaths(root: String, texture: String?, prefix: String?): List<String> {
    if (texture == null || prefix == null) {
        return emptyList()
    }
    return when (texture.parseMaterialType()) {
        IMAGE_LIST -> (0 until texture.parseMaterialCount()).map { buildImageListFilePath(root, prefix, it) }
        BIG_IMAGE -> listOf(buildBigImageFilePath(root, prefix))
        else -> emptyList()
    }
}

package com.tencent.intoo.effect.lyric

import android.graphics.Bitmap
import com.tencent.intoo.effect.core.utils.compact.Size

/** Gives the lyric renderer the lines to show at a time, drawn for an output size. */
interface ILyricTextureProvider {
    fun glGetLyricTexture(presentationTimeMs: Long, size: Size): List<LyricTexture>
}

/**
 * One lyric line drawn into a bitmap: the canvas size it was laid out for, the width of each word
 * in it, how far each word has been sung (0..1), when the line is sung and its colour.
 */
class LyricTexture(
    val bitmap: Bitmap,
    val canvasWidth: Int,
    val canvasHeight: Int,
    val textureId: Int,
    val dstWidth: Int,
    val dstHeight: Int,
    val wordWidths: FloatArray,
    val wordProgress: FloatArray,
    val startTime: Int,
    val endTime: Int,
    val color: Int
) {
    val duration: Int get() = endTime - startTime
}

/** A lyric effect: its shader program and its animated pictures. */
class LyricEffectConfig(val shaderConfig: TextureInfo, val textureConfig: LyricInfo)

/** A lyric effect's program: its file name, how many lines it shows, and its source. */
class TextureInfo(val name: String?, val batchCount: Int, val source: String)

enum class TextureType {
    /** All frames in one picture. */
    BIG_FRAME,

    /** One picture a frame. */
    SEQUENCE_FRAME
}

/** A lyric effect's pictures: where they are, their file prefix, how many and at what rate. */
class LyricInfo(
    val texturePrefix: String,
    val imageName: String,
    val batchCount: Int,
    val direction: TextureType,
    val fps: Int
) {
    val directory: String get() = texturePrefix
    val fileName: String get() = imageName
    val frameCount: Int get() = batchCount
    val type: TextureType get() = direction
}

/*
 * Parses the digit fields of a material directory name and builds PNG texture paths under a
 * directory, adding the separator when it is missing.
 */
package com.tencent.intoo.story.config

import java.io.File

internal const val BIG_IMAGE = 0

internal const val IMAGE_LIST = 1

// 不设置比例
const val SCREEN_RATIO_NONE = 0

// 9:16比例，普遍满屏
const val SCREEN_RATIO_9_to_16 = 1

// 16:9比例，普遍上下贴满
const val SCREEN_RATIO_16_to_9 = 2

// 1:1比例
const val SCREEN_RATIO_1_to_1 = 3

// 素材目录名：第1位为类型，第2-4位为重复序号，第5-7位为数量
internal fun String?.parseMaterialType() = this?.substring(0, 1)?.toInt() ?: -1

/**
 * For "1002010", characters 1–3 give repeat index 2 and characters 4–6 give count 10; a null name
 * gives 0.
 */
internal fun String?.parseMaterialRepeatIndex() = this?.substring(1, 4)?.toInt() ?: 0

internal fun String?.parseMaterialCount() = this?.substring(4, 7)?.toInt() ?: 0

internal val String.asDir: String
    get() = if (!this.endsWith(File.separator)) this + File.separator else this

internal fun buildImageListFilePath(prefix: String, texturePrefix: String, index: Int): String {
    return prefix.asDir + texturePrefix + "_" + index + ".png"
}

/**
 * Same layout as the list paths, with the index fixed at 0.
 */
internal fun buildBigImageFilePath(prefix: String, texturePrefix: String): String {
    return prefix.asDir + texturePrefix + "_0.png"
}

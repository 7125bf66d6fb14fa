/*
 * Builds PNG paths inside a directory for lyric textures: numbered sequence frames, or the single
 * big image stored as index 0.
 */
package com.tencent.intoo.effect.lyric.util

import com.tencent.intoo.effect.auxiliary.asDir

internal fun buildImageListFilePath(prefix: String, texturePrefix: String, index: Int) =
    "${prefix.asDir}${texturePrefix}_$index.png"

internal fun buildBigImageFilePath(prefix: String, texturePrefix: String) =
    "${prefix.asDir}${texturePrefix}_0.png"

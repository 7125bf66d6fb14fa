/*
 * Turns a lyric pack directory into an AnuLyricConfig. The directory is first loaded as a
 * LyricTheme. The first frame pack of its lyric group then selects the mode spec, decrypts the
 * shader and sets up the texture settings, and all of these feed AnuLyricConfigImpl. A missing
 * path or a rejected theme returns null with a warning. Once hasLyricEffect is true, the code
 * asserts that every remaining part is present.
 */
package com.tencent.intoo.effect.lyric.ext.intoo

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.auxiliary.asDir
import com.tencent.intoo.effect.lyric.LyricEffectConfig
import com.tencent.intoo.effect.lyric.LyricInfo
import com.tencent.intoo.effect.lyric.TextureInfo
import com.tencent.intoo.effect.lyric.TextureType
import com.tencent.intoo.effect.lyric.ext.intoo.impl.AnuLyricConfigImpl
import com.tencent.intoo.effect.lyric.ext.intoo.impl.config.IllegalLyricConfigException
import com.tencent.intoo.effect.lyric.ext.intoo.impl.config.LyricTheme
import com.tencent.intoo.effect.lyric.ext.intoo.impl.crypto.decryptShader
import com.tencent.intoo.effect.lyric.ext.intoo.impl.crypto.toStyle
import java.io.File

class AnuLyricConfigParser {
    fun parse(path: String): AnuLyricConfig? {
        val file = File(path)
        return when {
            // Only an existing directory goes on; a plain file or a missing path yields null.
            file.isFile || !file.exists() -> {
                LogUtil.w("AnuLyricConfigParser", "lyric pack not exist, path=$path")
                null
            }
            else -> {
                // A pack that the theme rejects with IllegalLyricConfigException makes parse
                // return null instead of propagating the exception.
                val theme = try {
                    LyricTheme(path)
                } catch (e: IllegalLyricConfigException) {
                    LogUtil.w("AnuLyricConfigParser", "invalid lyric config: $path", e)
                    return null
                }
                if (theme.hasLyricEffect) {
                    val lyricConfig = theme.lyricConfig!!
                    val lyricStyle = lyricConfig.style!!
                    // Only the first frame pack is used. Its key both selects the mode spec and
                    // names the shader file inside the pack directory.
                    val framePack = theme.lyricGroup!!.frames!!.first()
                    val lyricModeSpec = theme.lyricModeMap!!.getValue(framePack.key!!)!!
                    // Specs are looked up under the string key "2" and the first entry is taken.
                    // Its batchCount goes to both the shader info and the final config, and its
                    // direction goes to the config.
                    val configSpec = lyricModeSpec.specs!!.getValue(2.toString()).first()
                    val textureInfo = TextureInfo(
                        framePack.key,
                        configSpec.batchCount,
                        decryptShader(path.asDir + framePack.key)
                    )
                    val info = LyricInfo(
                        texturePrefix = theme.lyricEffectTextureDir,
                        imageName = framePack.imageName ?: "",
                        batchCount = framePack.frameCount,
                        direction = if (framePack.type == 0) {
                            TextureType.BIG_FRAME
                        } else {
                            TextureType.SEQUENCE_FRAME
                        },
                        fps = framePack.frameRate
                    )
                    AnuLyricConfigImpl(
                        style = lyricStyle.toStyle(),
                        batchCount = configSpec.batchCount,
                        direction = configSpec.direction,
                        maxRatio = theme.lyricConfig!!.maxRatio,
                        effectConfig = LyricEffectConfig(
                            shaderConfig = textureInfo,
                            textureConfig = info
                        )
                    )
                } else {
                    LogUtil.w("AnuLyricConfigParser", "lyric config not contain all information")
                    null
                }
            }
        }
    }
}

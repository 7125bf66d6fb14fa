/*
 * Loads one lyric effect's JSON config files from a directory at construction and rejects sets
 * that are partial or inconsistent. The init block parses up to four files with Gson. A file that
 * is missing, or whose JSON is malformed, leaves its property null. When the 720 config is
 * present, lyricConfig uses it ahead of the plain config. verify() runs last and throws
 * IllegalLyricConfigException with code 7 when only some configs loaded, and code 8 when a full
 * set has bad contents.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.impl.config

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.auxiliary.asDir
import java.io.File

internal data class LyricTheme(val lyricEffectPath: String) {
    val lyricEffectTextureDir = "${lyricEffectPath.asDir}texture"
    private val lyric720ConfigInternal: LyricConfig?
    private val lyricConfigInternal: LyricConfig?
    val lyricConfig: LyricConfig?
        get() = lyric720ConfigInternal ?: lyricConfigInternal
    /**
     * Assigned once in init; null means the file was absent, was not a regular file, or failed to
     * parse.
     */
    val lyricGroup: LyricGroupConfig?
    val lyricModeMap: Map<String?, LyricModeMapConfig?>?
    val hasLyricEffect: Boolean
        get() = lyricConfig != null && lyricGroup != null && lyricModeMap != null

    init {
        val gson = Gson()
        File("${lyricEffectPath.asDir}lrcConfig_720.json").let {
            // Only JsonSyntaxException is caught here, so an I/O error from readText propagates
            // out of the constructor.
            lyric720ConfigInternal = if (it.exists() && it.isFile) {
                val json = it.readText()
                try {
                    gson.fromJson<LyricConfig>(json, object : TypeToken<LyricConfig>() {}.type)
                } catch (e: JsonSyntaxException) {
                    LogUtil.e("GsonExtensions", "invalid config: $gson", e)
                    null
                }
            } else null
        }
        File("${lyricEffectPath.asDir}lrcConfig.json").let {
            lyricConfigInternal = if (it.exists() && it.isFile) {
                val json = it.readText()
                try {
                    gson.fromJson<LyricConfig>(json, object : TypeToken<LyricConfig>() {}.type)
                } catch (e: JsonSyntaxException) {
                    LogUtil.e("GsonExtensions", "invalid config: $gson", e)
                    null
                }
            } else null
        }
        File("${lyricEffectPath.asDir}lrcGroup.json").let {
            lyricGroup = if (it.exists() && it.isFile) {
                val json = it.readText()
                try {
                    gson.fromJson<LyricGroupConfig>(json, object : TypeToken<LyricGroupConfig>() {}.type)
                } catch (e: JsonSyntaxException) {
                    LogUtil.e("GsonExtensions", "invalid config: $gson", e)
                    null
                }
            } else null
        }
        File("${lyricEffectPath.asDir}lrcDesc.json").let {
            val desc = if (it.exists() && it.isFile) {
                val json = it.readText()
                try {
                    gson.fromJson<LyricDescConfig>(json, object : TypeToken<LyricDescConfig>() {}.type)
                } catch (e: JsonSyntaxException) {
                    LogUtil.e("GsonExtensions", "invalid config: $gson", e)
                    null
                }
            } else null
            // Only the description's mode map is kept, so a parsed file whose modeMap is null
            // counts the same as a missing file.
            lyricModeMap = desc?.modeMap
        }
        // Must follow all four assignments because verify reads every loaded property.
        verify()
    }

    // Either all lyric config files are present and consistent, or none of them is.
    private fun verify() {
        val config = lyricConfig
        // True when at least one config loaded but not all three. For example, config and group
        // present with modeMap null throws code 7, while all three null passes as a theme with no
        // lyric effect.
        if ((config != null || lyricModeMap != null || lyricGroup != null) &&
                (config == null || lyricModeMap == null || lyricGroup == null)) {
            throw IllegalLyricConfigException(7, "歌词相关配置文件缺失：" +
                    "config=${config != null}，" +
                    " modeMap=${lyricModeMap != null}, " +
                    "group=${lyricGroup != null}")
        }
        if (hasLyricEffect) {
            // Bounds are inclusive, so 0 and 1 are both accepted.
            if (config!!.clipRatio < 0f || config.clipRatio > 1f) {
                throw IllegalLyricConfigException(8, "歌词截取配置越界：${config.clipRatio} !in [0f, 1f]")
            }
            if (config.style == null) {
                throw IllegalLyricConfigException(8, "未配置歌词样式")
            }
            // Every lyric in the group needs its mode as a key in the mode map; a null or empty
            // lyric list is rejected as well.
            if (lyricGroup!!.lyrics != null && lyricGroup.lyrics!!.isNotEmpty()) {
                lyricGroup.lyrics!!.forEach { lrc ->
                    if (!lyricModeMap!!.containsKey(lrc.mode)) {
                        throw IllegalLyricConfigException(8, "未配置歌词特效 ${lrc.mode} 描述信息")
                    }
                }
            } else {
                throw IllegalLyricConfigException(8, "未配置歌词特效")
            }
        }
    }
}

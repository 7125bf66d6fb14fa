package com.tencent.intoo.effect.lyric.ext.intoo.impl.config

/**
 * The lyric files of an effect package. lrcConfig(_720).json: the text style, the part of the
 * frame lyrics may take (maxRatio) and how much of a line is cut (clipRatio).
 */
internal class LyricConfig(val style: ConfigStyle?, val maxRatio: Float, val clipRatio: Float)

/** The text style of lrcConfig.json; colours are RGBA hex strings. */
internal class ConfigStyle(
    val name: String?,
    val styleExtra: String?,
    val fontSize: Float,
    val fontWeight: Int,
    val textColor: String?,
    val highlightColor: String?,
    val outlineWidth: Float,
    val shadowRadius: Float,
    val shadowOffset: Float,
    val shadowColor: String?
)

/** lrcGroup.json: the effect's picture packs (frames) and its lyric modes. */
internal class LyricGroupConfig(val frames: List<FramePack>?, val lyrics: List<LyricMode>?)

/** A picture pack: its program file (key), its pictures, and how they are laid out (type 0: one big frame). */
internal class FramePack(val key: String?, val imageName: String?, val frameCount: Int, val type: Int, val frameRate: Int)

internal class LyricMode(val mode: String?)

/** lrcDesc.json: per program file, the line layouts by mode. */
internal class LyricDescConfig(val modeMap: Map<String?, LyricModeMapConfig?>?)

internal class LyricModeMapConfig(val specs: Map<String, List<LyricSpec>>?)

/** How many lines are shown and in which direction. */
internal class LyricSpec(val batchCount: Int, val direction: Int)

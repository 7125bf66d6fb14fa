package com.tencent.intoo.story.config

/**
 * One caption message of a theme, from wordDesc.json (keyed by its id): its text pattern, the
 * section it belongs to (scene "first", "last", else a middle section, where the messages of one
 * group show together and the groups take turns), the screen type it is for (0 for all, else 1
 * square, 2 wide, 3 tall) and how its line is laid out.
 */
data class TextEffectMessage(
    val text: String?,
    val scene: String?,
    val group: Int,
    val screenType: Int,
    val type: Int,
    val widthRatio: Float,
    val isNewLine: Boolean,
    val wholeLine: Boolean,
    val offsetMillis: Int,
    val isNeedPrefix: Boolean,
    val replacementMap: Map<String, String>?
)

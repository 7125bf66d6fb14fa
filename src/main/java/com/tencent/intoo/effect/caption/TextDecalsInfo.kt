package com.tencent.intoo.effect.caption

import com.tencent.intoo.story.config.TextEffect

/**
 * One caption message of a scene: its text pattern ("[1]Hi {[2#3]name}", see TextParser), the
 * values that fill the pattern's keys, and how its line is laid out (type, widthRatio, isNewLine,
 * wholeLine). offsetMillis places the text in its section; a message with isNeedPrefix gets the
 * scene index in front of its id.
 */
data class TextDecalsInfo(
    var id: String,
    var text: String,
    val replacementMap: Map<String, String> = emptyMap(),
    val type: Int = TYPE_NORMAL,
    val widthRatio: Float = 1f,
    val isNewLine: Boolean = false,
    val wholeLine: Boolean = false,
    val offsetMillis: Int = 0,
    val isNeedPrefix: Boolean = false,
    val patternId: String = id,
    var sectionIndex: Int = 0,
    var styleMap: Map<String, String> = emptyMap(),
    var effectInfo: TextEffect? = null
) : TextPattern(text, "") {

    companion object {
        /** A plain line of text; any other type is drawn as a styled line. */
        const val TYPE_NORMAL = 0
    }
}

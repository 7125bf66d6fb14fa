package com.tencent.intoo.effect.caption

import com.tencent.intoo.effect.caption.config.TextTheme
import com.tencent.intoo.story.config.TextEffectMessage

/**
 * Sorts a theme's caption messages (wordDesc.json) into the first, middle and last sections of
 * each screen type, in the order the file lists them.
 */
class MessageBuilder(private val messageDict: Map<String, TextEffectMessage>?) {

    /** The messages for square (first), tall (middle) and wide (last) output. */
    class Messages(val first: ConfigMessageInfo?, val middle: ConfigMessageInfo?, val last: ConfigMessageInfo?)

    fun build(theme: TextTheme): Messages {
        val dict = messageDict ?: theme.decalsMessageDict
        if (dict.isNullOrEmpty()) {
            return Messages(null, null, null)
        }
        return Messages(build(dict, 1), build(dict, 3), build(dict, 2))
    }

    private fun build(dict: Map<String, TextEffectMessage>, screenType: Int): ConfigMessageInfo {
        val messages = dict.filterValues { it.screenType == 0 || it.screenType == screenType }
        val first = messages.filterValues { it.scene == SCENE_FIRST }.map { (id, message) -> message.toDecalsInfo(id) }
        val last = messages.filterValues { it.scene == SCENE_LAST }.map { (id, message) -> message.toDecalsInfo(id) }
        val middle = messages.filterValues { it.scene != SCENE_FIRST && it.scene != SCENE_LAST }
            .entries.groupBy { it.value.group }.toSortedMap().values
            .map { group -> group.map { (id, message) -> message.toDecalsInfo(id) } }
        return ConfigMessageInfo(first.ifEmpty { null }, middle, last.ifEmpty { null })
    }

    private fun TextEffectMessage.toDecalsInfo(id: String) = TextDecalsInfo(
        id = id,
        text = text ?: "",
        replacementMap = replacementMap ?: emptyMap(),
        type = type,
        // a message without a width takes the whole line
        widthRatio = if (widthRatio > 0f) widthRatio else 1f,
        isNewLine = isNewLine,
        wholeLine = wholeLine,
        offsetMillis = offsetMillis,
        isNeedPrefix = isNeedPrefix
    )

    private companion object {
        const val SCENE_FIRST = "first"
        const val SCENE_LAST = "last"
    }
}

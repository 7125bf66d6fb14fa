/*
 * Extensions for caption data: setPattern rebuilds a TextPattern's pattern from new content and
 * stores that content, while deepClone builds a new list of each element's deepCopy.
 */
package com.tencent.intoo.effect.caption

fun TextPattern.setPattern(content: String) {
    val pattern = if (content.isEmpty()) "" else content
    // a bracketed pattern keeps its three-character prefix
    this.pattern = when (this.pattern.startsWith("[")) {
        true -> this.pattern.substring(0, 3) + pattern
        else -> "{$pattern}"
    }
    this.content = content
}

fun ArrayList<SceneDecalsInfo>.deepClone(): ArrayList<SceneDecalsInfo> {
    return mapTo(ArrayList()) { it.deepCopy() }
}

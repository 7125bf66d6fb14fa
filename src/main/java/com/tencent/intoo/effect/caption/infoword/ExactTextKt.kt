/*
 * Counts and walks a string by visible characters, treating a high surrogate followed by its low
 * surrogate as one unit, and maps those unit indices back to UTF-16 indices. exactForEachIndexed
 * is the shared walker that indexOf, exactSubstring (through indexOf) and Paint.textExactWidths
 * build on. exactLength counts the same units on its own and is used for sizing.
 */
package com.tencent.intoo.effect.caption.infoword

import android.graphics.Paint

/**
 * 字符数量, 一个 surrogate pair 只算一个字符
 */
fun String.exactLength(): Int {
    var length = 0
    var isPrevHigh = false
    for (c in this) {
        // A lone low surrogate with no high surrogate before it still counts as one, so "a😀" gives
        // 2.
        if (c.isHighSurrogate()) {
            length += 1
            isPrevHigh = true
        } else if (c.isLowSurrogate() && isPrevHigh) {
            isPrevHigh = false
        } else {
            length += 1
            isPrevHigh = false
        }
    }
    return length
}

/**
 * @param action: String对应的index, 能够表示在string中实际的index, Char对应的下标, Char本身, Low Surrogate对应的字符(可能为空)
 */
fun String.exactForEachIndexed(action: (index: Int, exactIndex: Int, Char, Char?) -> Unit) {
    var strIndex = 0
    var exactIndex = 0
    var currentVisibleChar: Char? = null
    for (c in this) {
        strIndex++
        if (currentVisibleChar != null) {
            if (c.isLowSurrogate()) {
                action(strIndex - 2, exactIndex, currentVisibleChar, c)
                exactIndex += 1
                currentVisibleChar = null
                continue
            } else {
                action(strIndex - 2, exactIndex, currentVisibleChar, null)
                exactIndex += 1
            }
        }
        if (c.isHighSurrogate()) {
            currentVisibleChar = c
        } else {
            action(strIndex - 1, exactIndex, c, null)
            exactIndex += 1
            currentVisibleChar = null
        }
    }
    currentVisibleChar?.apply {
        action(strIndex - 1, exactIndex, this, null)
    }
}

/**
 * 由字符下标得到在 String 中的下标
 */
fun String.indexOf(exactIndex: Int): Int {
    var index = 0
    exactForEachIndexed { i, e, _, _ ->
        if (e == exactIndex) {
            index = i
        }
    }
    return index
}

fun String.exactSubstring(startExactIndex: Int, endExactIndex: Int) =
    substring(indexOf(startExactIndex), if (endExactIndex == exactLength()) length else indexOf(endExactIndex))

fun Paint.textExactWidths(text: String): IntArray {
    val widths = FloatArray(text.length)
    getTextWidths(text, widths)
    val exactWidths = IntArray(text.exactLength())
    text.exactForEachIndexed { idx, exactIndex, _, lowChar ->
        exactWidths[exactIndex] = if (lowChar != null) {
            (widths[idx] + widths[idx + 1]).toInt()
        } else {
            widths[idx].toInt()
        }
    }
    return exactWidths
}

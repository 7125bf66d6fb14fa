/*
 * Wraps one timed lyric sentence into lines no wider than maxLength, measuring text with
 * per-character widths from a shared cache. Each line records its display text, its time span, its
 * total width, per-token widths and the timings of the words it holds.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.impl.drawer

import android.util.LruCache
import com.tencent.intoo.effect.lyric.ext.intoo.LyricSentence
import java.util.regex.Pattern

/**
 * Greedy fill: with maxLength 100 and word widths 40, 50, 30, the first two make a 90-wide line
 * that ends at the third word's start time, and the third starts a new line. A word wider than
 * maxLength still gets a line of its own, because a line is flushed only when it is non-empty.
 */
internal fun LyricSentence.breakSentenceHorizontal(
    maxLength: Float,
    charWidthCache: LruCache<Char, Float>,
    direction: Int
): List<LyricDrawData> {
    val sentence = this
    val splitSentence = mutableListOf<LyricDrawData>()
    val wordArray: MutableList<WordTiming> = mutableListOf()
    val currentDrawString = StringBuilder()

    var startTime = sentence.startTime
    var currentDrawTextWidth = 0f
    // When direction is 1, spaces are removed from the displayed text, and the per-token width
    // list leaves them out as well.
    val withoutSpace = direction == 1

    sentence.words.forEach { word ->
        val sourceString = sentence.text.substring(word.startIndex, word.endIndex)
        val wordWidth = textWidth(sourceString, charWidthCache)
        currentDrawTextWidth += wordWidth

        if (currentDrawTextWidth > maxLength && currentDrawString.isNotEmpty()) {
            val sourceStr = currentDrawString.toString()
            val displayString = if (withoutSpace) sourceStr.replace(
                " ",
                ""
            ) else sourceStr
            splitSentence += LyricDrawData(
                displayString, startTime, word.startTime, 0,
                textWidth(displayString, charWidthCache), wordLengthList(sourceStr, charWidthCache, withoutSpace.not()), ArrayList(wordArray)
            )
            currentDrawString.delete(0, currentDrawString.length)
            wordArray.clear()
            startTime = word.startTime
            // The new line starts with this word, so its width starts as this word's width rather
            // than zero.
            currentDrawTextWidth = wordWidth
        }
        currentDrawString.append(sourceString)
        wordArray.add(
            WordTiming(sourceString, word.startTime, word.endTime)
        )
    }
    if (currentDrawString.isNotEmpty()) {
        val source = currentDrawString.toString()
        val displayString = if (withoutSpace) source.replace(
            " ",
            ""
        ) else source
        splitSentence += LyricDrawData(
            displayString, startTime, sentence.endTime, 0,
            textWidth(displayString, charWidthCache), wordLengthList(source, charWidthCache, withoutSpace.not()), ArrayList(wordArray)
        )
    }
    return splitSentence
}

internal fun textWidth(text: String, charWidthCache: LruCache<Char, Float>): Float {
    // Each cache lookup measures the character on a miss through the cache's create method.
    return text.fold(0f) { acc, char ->
        acc + charWidthCache[char]
    }
}

private fun wordLengthList(
    sourceString: String,
    charWidthCache: LruCache<Char, Float>,
    needSplit: Boolean
): List<Float> {
    val matcher = Pattern.compile("[0-9a-zA-Z'.]+" + "|" + "." + "|\n").matcher(sourceString)
    val result: MutableList<Float> = mutableListOf()
    while (matcher.find()) {
        if (!needSplit && matcher.group(0) == " ") {
            continue
        }
        val teim = textWidth(matcher.group(0), charWidthCache)
        result += teim
    }
    return result
}

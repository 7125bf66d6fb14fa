package com.tencent.intoo.effect.lyric.ext.intoo.impl.drawer

/**
 * One drawn piece of a lyric line: its text, when it is sung (ms), its line index, its width, the
 * width of each word and the words' timing.
 */
class LyricDrawData(
    val text: String,
    val startTime: Long,
    val endTime: Long,
    val line: Int,
    val width: Float,
    val wordOffsets: List<Float>,
    val words: List<WordTiming>
) {
    /** The height of the drawn text, known once it is laid out. */
    var height: Float = 0f
}

class WordTiming(val text: String, val startTime: Long, val endTime: Long)

/** How far each word has been sung at the time, from 0 (not yet) to 1 (done). */
internal fun wordsProgress(drawData: LyricDrawData, presentationTimeMs: Long): FloatArray =
    drawData.words.map { word ->
        when {
            presentationTimeMs <= word.startTime -> 0f
            presentationTimeMs >= word.endTime -> 1f
            else -> (presentationTimeMs - word.startTime).toFloat() / (word.endTime - word.startTime)
        }
    }.toFloatArray()

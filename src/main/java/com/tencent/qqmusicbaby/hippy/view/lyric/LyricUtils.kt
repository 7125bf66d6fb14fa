/*
 * Maps a playback position to the current lyric line and its translation. getLyric finds the
 * sentence index in the normal Lyric through getSentence and getLyricSentenceIndex, then reads the
 * translation Lyric at that same index. setLyric writes the result into a MutableLiveData.
 */
package com.tencent.qqmusicbaby.hippy.view.lyric

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.bribetro.lyric.Lyric

fun Map<LyricRepo.LyricType, Lyric>.setLyric(context: Context, progress: Long, lyric: MutableLiveData<LyricRepo.LyricSentence>) {
    lyric.value = getLyric(context, progress)
}

fun Map<LyricRepo.LyricType, Lyric>.getLyric(
    context: Context,
    progress: Long
): LyricRepo.LyricSentence {
    val (sentenceIndex, translateSentence) = get(LyricRepo.LyricType.normal).getSentence(context, progress)
    // Translation lines are matched by index, not by time, so a missing translation Lyric or index
    // -1 yields "", and a leading "//" is stripped.
    val transText = get(LyricRepo.LyricType.translation)?.sentences?.getOrNull(sentenceIndex)?.text ?: ""
    return LyricRepo.LyricSentence(translateSentence ?: "", transText.removePrefix("//"))
}

fun Lyric?.getSentence(context: Context, time: Long): Pair<Int, String?> {
    if (this == null) {
        return -1 to null
    }
    if (LyricUtils.isPureMusic(context.applicationContext, this)) {
        return -1 to null
    }
    // The coerceAtLeast(-1) call keeps -1 as the only "no line" value.
    val sentenceIndex: Int = getLyricSentenceIndex(time).coerceAtLeast(-1)
    return sentenceIndex to sentences.getOrNull(sentenceIndex)?.text
}

// 返回 time 时刻所在的歌词行索引
fun Lyric.getLyricSentenceIndex(time: Long): Int {
    if (sentenceCount == 1) {
        return sentences.lastIndex
    }
    // With start times 0, 1000 and 2000, time 1500 first exceeds at index 2 and gives 1; time 2500
    // finds none and gives the last index; a time before 0 gives 0.
    var index = sentences.indexOfFirst { it.startTime > time }
    when {
        index < 0 -> {
            return sentences.lastIndex
        }

        index != 0 -> {
            return index - 1
        }

        else -> return index
    }
}

package com.tencent.qqmusicbaby.hippy.view.lyric

import com.bribetro.lrc.LrcParser
import com.bribetro.lyric.Lyric
import com.bribetro.qrc.QrcParser
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.qqmusic.framework.lyric.QrcDecryptImpl
import io.reactivex.Single

/**
 * The lyrics of a song by type, fetched by SimpleLyricLoader and decrypted and parsed here: the
 * word-timed (QRC) lyric where the server has one, else the line-timed one, and the translation.
 */
class LyricRepo : IManager {

    enum class LyricType {
        normal,
        translation,
        roma
    }

    /** The line sung at a time and its translation. */
    data class LyricSentence(val text: String, val translation: String)

    private val decrypt by lazy { QrcDecryptImpl() }

    override fun onCreate(context: IModularContext) {
    }

    override fun onDestroy(context: IModularContext) {
    }

    fun loadLyric(songId: Long): Single<Map<LyricType, Lyric>> =
        SimpleLyricLoader().query(songId).map { item ->
            val lyrics = LinkedHashMap<LyricType, Lyric>()
            val normal = item.qrcText.takeUnless { it.isNullOrEmpty() }?.let { QrcParser(it, decrypt).parse(true) }
                ?: item.lrcText.takeUnless { it.isNullOrEmpty() }?.let { LrcParser(it, decrypt).parse(true) }
            normal?.let { lyrics[LyricType.normal] = it }
            item.transText.takeUnless { it.isNullOrEmpty() }?.let { LrcParser(it, decrypt).parse(true) }
                ?.let { lyrics[LyricType.translation] = it }
            lyrics
        }
}

package dordara.paradox.modules.media.scan

import android.icu.text.Transliterator

/**
 * Spells Chinese characters in plain pinyin (no tone marks) for sort keys; other text passes
 * through.
 */
object HanziToPinyin {
    private val transliterator by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII") }

    @Synchronized
    fun getPinYin(text: String?): String = if (text.isNullOrEmpty()) "" else transliterator.transliterate(text)
}

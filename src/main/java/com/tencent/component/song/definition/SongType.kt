/*
 * Classifies songs by integer type code. of folds alternate codes into one entry per category, so
 * it never returns NORMAL_2, NORMAL_3 or URL_2.
 */
package com.tencent.component.song.definition

/**
 * 音乐类型
 */
enum class SongType(val value: Int, val formal: Boolean) {
    /**
     * 本地音乐
     */
    LOCAL(-1, false),
    NORMAL(1, true),
    NORMAL_2(0, true),
    NORMAL_3(2, true),

    /**
     * 其他来源音乐，一般为网络
     */
    URL(4, false),
    URL_2(10, false),

    /**
     * type 111
     */
    LOW_QUALITY(111, true),

    /**
     * 铃声
     */
    RING(112, true),

    /**
     * k歌
     */
    KSONG(113, true);

    fun isLocal(): Boolean = this == LOCAL

    fun inPaints(): Boolean = when (this) {
        NORMAL, NORMAL_2, NORMAL_3 -> true
        else -> false
    }

    companion object {
        @JvmStatic
        fun of(value: Int): SongType = when (value) {
            LOCAL.value -> LOCAL
            // Codes 0, 1 and 2 all become NORMAL, so the value of the result can differ from the
            // input; for example, of(2).value is 1.
            NORMAL.value, NORMAL_2.value, NORMAL_3.value -> NORMAL
            URL.value, URL_2.value -> URL
            LOW_QUALITY.value -> LOW_QUALITY
            RING.value -> RING
            KSONG.value -> KSONG
            else -> LOCAL
        }
    }
}

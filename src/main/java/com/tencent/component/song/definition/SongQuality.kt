/*
 * Ranks song quality levels by integer value; downgrade steps one level lower and of maps a stored
 * integer back to its level.
 */
package com.tencent.component.song.definition

enum class SongQuality(val value: Int) {
    NULL(-1),
    LOW(0),
    NORMAL(1),
    HQ(2),
    SQ(3);

    /**
     * 向下降一档，直至最低音质
     */
    fun downgrade(): SongQuality = when (this) {
        // NULL maps to itself, so repeated downgrade always ends at NULL.
        SongQuality.NULL -> SongQuality.NULL
        SongQuality.LOW -> SongQuality.NULL
        SongQuality.NORMAL -> SongQuality.LOW
        SongQuality.HQ -> SongQuality.NORMAL
        SongQuality.SQ -> SongQuality.HQ
    }

    companion object {
        @JvmStatic
        fun of(value: Int): SongQuality = entries.find { it.value == value } ?: NULL
    }
}

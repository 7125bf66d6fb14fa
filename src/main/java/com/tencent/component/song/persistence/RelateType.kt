/*
 * Enumerates relation kinds keyed by stored integers, each with a fixed display label. of maps
 * unknown integers, such as 0, to NOT_BELONG.
 */
package com.tencent.component.song.persistence

import android.content.Context

/**
 * 状态
 */
enum class RelateType(val value: Int) {
    NOT_BELONG(-1),
    FAVOR_SONG(1),
    SELF_FOLDER(2),
    FAVOR_FOLDER(3),
    FAVOR_ALBUM(4),
    PLAY_SONG(5),
    FAVOR_VIDEO(6),
    SELF_WATCH(7),
    FAVOR_WATCH(8);

    fun getName(context: Context): String = when (this) {
        NOT_BELONG -> "未知"
        FAVOR_SONG -> "收藏单曲"
        SELF_FOLDER -> "自建歌单"
        FAVOR_FOLDER -> "收藏歌单"
        FAVOR_ALBUM -> "收藏专辑"
        PLAY_SONG -> "单曲播放历史"
        FAVOR_VIDEO -> "收藏视频"
        SELF_WATCH -> "自建看单"
        FAVOR_WATCH -> "收藏看单"
    }

    companion object {
        /**
         * The search scans entries in order and takes the first match; since the values are
         * distinct, at most one entry matches.
         */
        @JvmStatic
        fun of(value: Int): RelateType = entries.find { it.value == value } ?: NOT_BELONG
    }
}

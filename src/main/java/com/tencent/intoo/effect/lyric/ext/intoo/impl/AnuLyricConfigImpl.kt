/*
 * Holds a lyric style together with batch, direction, ratio and effect settings; edit() passes
 * this instance to an editor whose commit() builds a new one.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.impl

import com.tencent.intoo.effect.lyric.LyricEffectConfig
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricConfig
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricConfigEditor
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricStyle

/**
 * 支持自定义字体和颜色的应用类
 */
internal class AnuLyricConfigImpl(
    style: AnuLyricStyle,
    val batchCount: Int,
    val direction: Int,
    val maxRatio: Float,
    val effectConfig: LyricEffectConfig
) :
    AnuLyricConfig(style) {

    override fun edit(): AnuLyricConfigEditor = AnuLyricConfigEditorImpl(this)
}

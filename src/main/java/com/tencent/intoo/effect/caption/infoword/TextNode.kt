package com.tencent.intoo.effect.caption.infoword

import com.velnera.mixlayout.ETFont

/** The pieces of one caption line, each with the font it is drawn in, in reading order. */
class TextNode {
    val pieces = arrayListOf<Pair<String, ETFont>>()

    fun addText(text: String, font: ETFont) {
        if (text.isNotEmpty()) {
            pieces.add(text to font)
        }
    }

    fun isEmpty(): Boolean = pieces.isEmpty()
}

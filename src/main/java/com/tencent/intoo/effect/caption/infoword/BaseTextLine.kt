package com.tencent.intoo.effect.caption.infoword

import android.graphics.Bitmap

/**
 * One caption line laid out from left to right, its pieces on one baseline. An empty line is
 * maxWidth wide (none when it is negative) and has no height.
 */
abstract class BaseTextLine(node: TextNode, private val maxWidth: Int) {

    private val texts: List<BaseText> = node.pieces.map { (text, font) -> createText(text, font) }

    private val baseLine = texts.maxOfOrNull { it.getBaseLineOffset() } ?: 0f

    val width: Int

    val height: Int

    init {
        var x = 0f
        var bottom = 0f
        texts.forEach {
            // pieces share the baseline of the tallest one
            it.setOffsetXY(x, baseLine - it.getBaseLineOffset())
            x += it.getWidth()
            bottom = maxOf(bottom, it.offsetY + it.getHeight())
        }
        width = if (texts.isEmpty()) maxOf(maxWidth, 0) else x.toInt()
        height = bottom.toInt()
    }

    protected abstract fun createText(text: String, font: com.velnera.mixlayout.ETFont): BaseText

    fun getText(): String = texts.joinToString("") { it.text }

    fun getWordWidthList(): ArrayList<Int> = texts.flatMapTo(arrayListOf()) { it.getWordWidthList() }

    fun drawFont(bitmap: Bitmap, offsetX: Int, offsetY: Int) {
        texts.forEach { it.drawFont(bitmap, offsetX, offsetY) }
    }
}

/** A line drawn by the text engine. */
class PlainTextLine(node: TextNode, maxWidth: Int) : BaseTextLine(node, maxWidth) {
    override fun createText(text: String, font: com.velnera.mixlayout.ETFont): BaseText = TextHorizontal(text, font)
}

/** A styled line (emoji and other symbols), drawn by the system's text renderer. */
class StyledTextLine(node: TextNode, maxWidth: Int) : BaseTextLine(node, maxWidth) {
    override fun createText(text: String, font: com.velnera.mixlayout.ETFont): BaseText = TextEmoji(text, font)
}

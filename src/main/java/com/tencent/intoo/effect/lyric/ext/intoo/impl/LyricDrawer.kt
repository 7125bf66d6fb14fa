package com.tencent.intoo.effect.lyric.ext.intoo.impl

import android.graphics.Bitmap
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricStyle
import com.tencent.intoo.effect.lyric.ext.intoo.ILyricTextureLayout
import com.tencent.intoo.effect.lyric.ext.intoo.impl.drawer.LyricDrawData
import kotlin.math.max

/**
 * Draws the lyric pieces as they are sung: the piece being sung (or the first, before the song
 * reaches it) and, when the effect shows more than one line, the piece after it. Only those two
 * bitmaps are kept.
 */
class LyricDrawer internal constructor(
    private val layout: ILyricTextureLayout,
    private val style: AnuLyricStyle,
    private val pieces: List<LyricDrawData>,
    private val batchCount: Int
) {
    var drawData: LyricDrawData? = null
        private set
    var nextDrawData: LyricDrawData? = null
        private set
    var bitmap: Bitmap? = null
        private set
    var nextBitmap: Bitmap? = null
        private set

    /** The index of the piece being shown; it changes exactly when the drawn line does. */
    var textureId: Int = -1
        private set

    private val bitmaps = HashMap<Int, Bitmap>()

    fun update(presentationTimeMs: Int, width: Int, height: Int) {
        if (pieces.isEmpty()) {
            return
        }
        val index = max(0, pieces.indexOfLast { it.startTime <= presentationTimeMs })
        val nextIndex = if (batchCount > 1 && index + 1 < pieces.size) index + 1 else -1
        bitmaps.keys.retainAll(setOf(index, nextIndex))
        drawData = pieces[index]
        bitmap = draw(index)
        nextDrawData = pieces.getOrNull(nextIndex)
        nextBitmap = if (nextIndex >= 0) draw(nextIndex) else null
        textureId = index
    }

    private fun draw(index: Int): Bitmap? = bitmaps[index] ?: layout.onLyricLayout(style, pieces[index].text)?.bitmap?.also {
        pieces[index].height = it.height.toFloat()
        bitmaps[index] = it
    }
}

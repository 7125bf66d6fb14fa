package com.velnera.mixlayout

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import com.tencent.intoo.effect.caption.infoword.TextHorizontal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** F17 text engine wrapper, as the captions call it: a caption word measured with its spacing and drawn. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ETYTTest {

    @Test
    fun captionTextIsMeasuredWithSpacingAndDrawn() {
        ETYT.instance.init(4, 1024)
        val font = ETFont(1, "missing.ttf", 32f).apply {
            setColor(Color.WHITE)
            textSpacing = 5
        }
        val bare = IntArray(2).also { ETEngine.getInstance().native_getTextWidths("字a", font, Paint(), it) }

        val caption = TextHorizontal("字a", font)

        // every char of a caption gets the spacing; the word-level measure adds it to CJK chars only
        assertEquals(arrayListOf(bare[0] + 5, bare[1] + 5), caption.getWordWidthList())
        assertEquals((bare[0] + bare[1] + 10).toFloat(), caption.getWidth())
        assertEquals(bare[0] + 5, caption.getCharWidth(0))
        assertEquals(bare[1], caption.getCharWidth(1))
        assertTrue(caption.getHeight() in 32f..64f)

        val bitmap = Bitmap.createBitmap(100, 64, Bitmap.Config.ARGB_8888)
        caption.drawFont(bitmap, 0, 0)
        val pixels = IntArray(100 * 64).also { bitmap.getPixels(it, 0, 100, 0, 0, 100, 64) }
        assertTrue(pixels.any { it == Color.WHITE })
        ETYT.instance.doCleanJob()
    }
}

package com.velnera.mixlayout

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** F17 text engine wrapper: caption text measured with its spacing and drawn into a bitmap. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ETYTTest {

    @Test
    fun measuresWithSpacingAndDrawsCaptionText() {
        val etyt = ETYT.instance
        etyt.init(4, 1024)
        val font = ETFont(1, "missing.ttf", 32f).apply {
            setColor(Color.WHITE)
            textSpacing = 5
        }
        val bare = IntArray(2).also { ETEngine.getInstance().native_getTextWidths("字a", font, android.graphics.Paint(), it) }

        // only the CJK character gets the spacing, unless all chars are asked for
        assertArrayEquals(intArrayOf(bare[0] + 5, bare[1]), etyt.getTextWidths("字a", font))
        assertArrayEquals(intArrayOf(bare[0] + 5, bare[1] + 5), etyt.getTextWidthsWithAllSpacing("字a", font))
        assertEquals(bare[0] + bare[1] + 5, etyt.getTextWidthWithSpacing("字a", font))
        val height = etyt.getTextHeight(font)
        assertTrue(height in 32..64)

        val bitmap = Bitmap.createBitmap(100, height, Bitmap.Config.ARGB_8888)
        etyt.drawText("Hi", bitmap, 0, 0, font)
        val pixels = IntArray(100 * height).also { bitmap.getPixels(it, 0, 100, 0, 0, 100, height) }
        assertTrue(pixels.any { it == Color.WHITE })
        etyt.doCleanJob()
    }
}

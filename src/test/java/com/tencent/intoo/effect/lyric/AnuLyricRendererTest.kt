/*
 * Writes a lyric effect package into a temporary folder and parses it with AnuLyricConfigParser.
 * It then drives an AnuLyricRenderer laid out by HanyiLayout. glSetConfig succeeds only after
 * glInit, and the lyrics and both textures are set before glRender. The renderer's private lyric
 * provider is then asked for the lines at 1500 ms. The test also checks that an edited config
 * carries its new colour and that SystemLayout writes a line in the same direction.
 */
package com.tencent.intoo.effect.lyric

import android.app.Application
import android.graphics.Color
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricConfigParser
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricRenderer
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricStyle
import com.tencent.intoo.effect.lyric.ext.intoo.layout.hanyi.HanyiLayout
import com.tencent.intoo.effect.lyric.ext.intoo.layout.system.SystemLayout
import com.tencent.intoo.effect.lyric.ext.intoo.LyricSentence
import com.tencent.intoo.effect.lyric.ext.intoo.LyricWord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** F8 lyric overlay: a lyric effect package parsed and the sung lines drawn over the video frame. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnuLyricRendererTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun pack(): String {
        val dir = folder.newFolder()
        // The test expects textColor #FFFFFFFF to parse to Color.WHITE as the style's fill colour.
        File(dir, "lrcConfig.json").writeText(
            """{"style":{"name":"default","fontSize":36,"textColor":"#FFFFFFFF","highlightColor":"#FF0000FF","outlineWidth":2},"maxRatio":0.8,"clipRatio":0.5}"""
        )
        // The frame entry, the lyric mode and the modeMap key in lrcDesc.json all use the same
        // key, wave.glsl.
        File(dir, "lrcGroup.json").writeText("""{"frames":[{"key":"wave.glsl","imageName":"wave","frameCount":1,"type":0,"frameRate":25}],"lyrics":[{"mode":"wave.glsl"}]}""")
        File(dir, "lrcDesc.json").writeText("""{"modeMap":{"wave.glsl":{"specs":{"2":[{"batchCount":2,"direction":0}]}}}}""")
        File(dir, "wave.glsl").writeText("0123") // not decryptable: the white fallback shader is used
        return dir.path
    }

    /**
     * Builds a sentence of 2000 ms whose words last 1000 ms each. Each word's character range
     * includes its trailing space except for the last word. For "hello world" the words are 0 to 6
     * over 0–1000 ms and 6 to 11 over 1000–2000 ms.
     */
    private fun sentence(text: String, start: Long) = LyricSentence(
        text, start, start + 2000,
        text.split(" ").let { words ->
            var index = 0
            // index moves past the word and its space only after the word has been built from the
            // old value.
            words.mapIndexed { i, word ->
                LyricWord(index, index + word.length + if (i < words.size - 1) 1 else 0, start + i * 1000, start + (i + 1) * 1000)
                    .also { index += word.length + 1 }
            }
        }
    )

    @Test
    fun drawsTheSungLinesOverTheFrame() {
        val config = AnuLyricConfigParser().parse(pack())!!
        assertEquals(Color.WHITE, config.style.fillColor)

        // laid out as the record SDK's lyric processor does, with the text engine
        val renderer = AnuLyricRenderer(HanyiLayout(object : HanyiLayout.FontDelegate {
            // No font path is returned for any style.
            override fun getFontPath(anuLyricStyle: AnuLyricStyle): String? = null
        }))
        // -2 is the answer before glInit.
        assertEquals(-2, renderer.glSetConfig(config)) // not initialised
        renderer.glInit()
        assertEquals(0, renderer.glSetConfig(config))
        // The second sentence starts at 2000 ms, where the first one ends.
        renderer.setLyric(listOf(sentence("hello world", 0), sentence("good night", 2000)))
        renderer.glSetInputTexture(Texture())
        renderer.glSetOutputTexture(Texture(), Size(720, 1280))
        // 1500 ms falls inside the first sentence's second word.
        assertTrue(renderer.glRender(1500))

        // The provider is private; it is read by reflection and asked for the same time and size
        // as the render.
        val lines = ReflectionHelpers.getField<Any>(renderer, "lyricProvider")
            .let { (it as ILyricTextureProvider).glGetLyricTexture(1500, Size(720, 1280)) }
        assertEquals(2, lines.size) // the sung line and the next one
        assertEquals(0, lines[0].startTime)
        // At 1500 ms the first word (0–1000) is done and the second (1000–2000) is (1500 − 1000) /
        // 1000 = 0.5 through.
        assertEquals(listOf(1f, 0.5f), lines[0].wordProgress.toList())
        // The canvas width follows the 720 width asked for.
        assertEquals(720, lines[0].canvasWidth)

        // The new colour is read from the config that commit returns.
        val edited = config.edit().apply { setTextColor(Color.RED) }.commit()
        assertEquals(Color.RED, edited.style.fillColor)
        // the default layout writes a line the same way as the text engine's, whatever its outline
        assertEquals(0, SystemLayout().onLyricLayout(config.style.copy(outlineColor = Color.BLACK), "hello")!!.writingDirection)
        renderer.glRelease()
        // glRender answers false once the renderer is released.
        assertFalse(renderer.glRender(1500))
    }

    @Test
    fun aPackWithoutLyricFilesIsRejected() {
        // An empty folder and a path that does not exist are both rejected with null.
        assertNull(AnuLyricConfigParser().parse(folder.newFolder().path))
        assertNull(AnuLyricConfigParser().parse(File(folder.root, "none").path))
    }
}

/*
 * Writes a caption theme package into a temporary folder, parses it with AnuEffectParser and makes
 * a two-picture script from it with AnuScriptMaker. That script goes to a TextProcessor together
 * with caption styles, a ProgramLoader and a map of key values. The order of calls matters here.
 * The processor is GL-initialised before its caption config is set. The timeline is advanced
 * before a frame is processed, and glRelease comes last. The test then expects a new output
 * texture and each caption's placeholder filled from the map.
 */
package com.tencent.intoo.effect.caption

import android.app.Application
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.caption.config.TextTheme
import com.tencent.intoo.effect.caption.style.AnuCaptionConfigImpl
import com.tencent.intoo.effect.caption.style.AnuCaptionStyle
import com.tencent.intoo.effect.kit.process.ProcessState
import com.tencent.intoo.effect.movie.AnuAsset
import com.tencent.intoo.effect.movie.AnuAssetType
import com.tencent.intoo.effect.movie.AnuEffect
import com.tencent.intoo.effect.movie.AnuEffectParser
import com.tencent.intoo.effect.movie.AnuScript
import com.tencent.intoo.effect.movie.AnuScriptMaker
import com.tencent.intoo.effect.movie.impl.AnuScriptImpl
import com.tencent.intoo.story.app.AppContextHolder
import com.velnera.mixlayout.ETFont
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** A theme's captions laid out, filled in and drawn over a frame through TextProcessor. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextProcessorTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so the package files
     * written below never outlive the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aCaptionIsLaidOutAndDrawnOverItsSection() {
        // Registered first, so the parsing and script making below run with Robolectric's
        // application as the app context.
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication())
        val dir = folder.newFolder()
        val effect = """{"programName":"fade.glsl","title":"fade","effectDuration":1000,"progressScale":1.0,"animationType":0}"""
        // The same 1000 ms effect serves as both head and process effect, so 500 ms on the
        // timeline lies inside the head effect's section.
        File(dir, "shaderGroup.json").writeText("""{"name":"Fade","icon":"","fixedDuration":1,"headEffects":[$effect],"processEffects":[$effect]}""")
        File(dir, "shaderDesc.json").writeText("""{"fade.glsl":{"textureCount":1,"transformCount":1,"startTime":0,"animationModes":[]}}""")
        File(dir, "fade.glsl").writeText("ABCD")
        File(dir, "text.glsl").writeText("ABCD") // can't be decrypted: the fallback program draws
        File(dir, "wordGroup.json").writeText("""{"name":"words","processTextEffects":[{"filterName":"text.glsl"}]}""")
        File(dir, "wordDesc.json").writeText(
            """{"title":{"text":"[1]Hi {name}","scene":"first","widthRatio":0.8},"date":{"text":"[2]{name}!","group":0}}"""
        )

        // The test reads parsed right after parse returns, so it relies on the callback having run
        // before then; an onError fails the test at once.
        var parsed: AnuEffect? = null
        AnuEffectParser().parse(dir.path, object : AnuEffectParser.OnAnuEffectParseCallback {
            override fun onSuccess(effect: AnuEffect) { parsed = effect }
            override fun onError(errorCode: Int, errorMessage: String) = throw AssertionError(errorMessage)
        })
        // Reading a lateinit var before onSuccess has set it throws, so this line too depends on
        // the maker answering before commitChangesWithCompletion returns.
        lateinit var script: AnuScript
        AnuScriptMaker().apply {
            usingEffect(parsed!!)
            usingAnuAssets(listOf(AnuAsset(AnuAssetType.IMAGE, "/none/a.png", 0, 0, 0), AnuAsset(AnuAssetType.IMAGE, "/none/b.png", 0, 0, 0)))
        }.commitChangesWithCompletion(object : AnuScriptMaker.OnMakeScriptCallback {
            override fun onSuccess(made: AnuScript) { script = made }
            override fun onError(errorCode: Int) = throw AssertionError("$errorCode")
        })
        val impl = script as AnuScriptImpl

        // Both fonts carry only the requested id and size, so layout runs without any font file.
        val processor = TextProcessor(object : TextFontDelegate {
            override fun getDefaultFont(textSize: Float) = ETFont(0, "", textSize)
            override fun getFont(fontId: String, textSize: Float) = ETFont(0, fontId, textSize)
        })
        processor.glInit()
        val styles = mapOf("1" to AnuCaptionStyle(fontSize = 40f), "2" to AnuCaptionStyle(fontSize = 20f))
        // Builds only the text program named in wordGroup.json.
        val loader = ProgramLoader(dir.path).apply { buildPrograms(listOf("text.glsl")) }
        processor.glSetCaptionConfig(AnuCaptionConfigImpl(styles, TextTheme(dir.path)), impl, 1, loader, mapOf("name" to "Ann"))

        // Without this step the timeline would not be inside the first section when the frame
        // below is processed.
        impl.timeline!!.advance(500) // into the first section
        val frame = Texture()
        // After glProcess, currentTexture is whatever the processor left as output; the assert
        // compares it with the input frame.
        val state = ProcessState(frame, 720, 1280, 500, 2000, 33)
        processor.glProcess(state)
        assertNotSame(frame, state.currentTexture) // the caption was drawn into the output texture
        // the texts as laid out, their keys filled in from the metas
        assertEquals(listOf("Hi Ann", "Ann!"), processor.getDecalsList().map { it.decalsElements.single().text })
        // Releases what glInit set up; it comes after the captions have been read.
        processor.glRelease()
    }
}

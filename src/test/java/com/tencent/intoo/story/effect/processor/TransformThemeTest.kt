package com.tencent.intoo.story.effect.processor

import android.app.Application
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.movie.AnuAsset
import com.tencent.intoo.effect.movie.AnuAssetType
import com.tencent.intoo.effect.movie.AnuDirector
import com.tencent.intoo.effect.movie.AnuEffect
import com.tencent.intoo.effect.movie.AnuEffectParser
import com.tencent.intoo.effect.movie.AnuScript
import com.tencent.intoo.effect.movie.AnuScriptMaker
import com.tencent.intoo.story.app.AppContextHolder
import com.tencent.intoo.story.effect.timing.IncrementalClock
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** Theme packages read from disk: their checks, and shaders that can't be decrypted taking the fallback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransformThemeTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun theme(withProgramFile: Boolean): String {
        val dir = folder.newFolder()
        fun effect(program: String) = """{"programName":"$program","title":"$program","effectDuration":1000,"progressScale":1.0,"animationType":0}"""
        File(dir, "shaderGroup.json").writeText(
            """{"name":"Fade","icon":"","fixedDuration":1,"headEffects":[${effect("open.glsl")}],"processEffects":[${effect("fade.glsl")}]}"""
        )
        File(dir, "shaderDesc.json").writeText(
            """{"open.glsl":{"textureCount":1,"transformCount":1,"startTime":0,"animationModes":[]},
               "fade.glsl":{"textureCount":2,"transformCount":2,"previousCount":1,"startTime":300,"animationModes":[]}}"""
        )
        File(dir, "open.glsl").writeText("ABCD") // ciphertext that the blanked key can't decrypt
        if (withProgramFile) File(dir, "fade.glsl").writeText("ABCD")
        return dir.path
    }

    private fun parse(path: String): Pair<AnuEffect?, String?> {
        var result: Pair<AnuEffect?, String?> = null to null
        AnuEffectParser().parse(path, object : AnuEffectParser.OnAnuEffectParseCallback {
            override fun onSuccess(effect: AnuEffect) { result = effect to null }
            override fun onError(errorCode: Int, errorMessage: String) { result = null to "$errorCode $errorMessage" }
        })
        return result
    }

    @Test
    fun aThemeFromDiskPlaysWithTheFallbackShaders() {
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication())
        val effect = parse(theme(withProgramFile = true)).first!!
        assertEquals("Fade", effect.name)

        lateinit var script: AnuScript
        AnuScriptMaker().apply {
            usingEffect(effect)
            usingAnuAssets(listOf(AnuAsset(AnuAssetType.IMAGE, "/none/a.png", 0, 0, 0), AnuAsset(AnuAssetType.IMAGE, "/none/b.png", 0, 0, 0)))
        }.commitChangesWithCompletion(object : AnuScriptMaker.OnMakeScriptCallback {
            override fun onSuccess(made: AnuScript) { script = made }
            override fun onError(errorCode: Int) = throw AssertionError("$errorCode")
        })
        assertEquals(2000L, script.durationMs) // fixed-duration effects: 1000 ms each

        val clock = IncrementalClock(IncrementalClock.FPS_30_INTERVAL)
        val director = AnuDirector.create(clock)
        director.usingScript(script, object : AnuDirector.UsingScriptCallback {
            override fun onSuccess() {}
            override fun onError(errorCode: Int) {}
        })
        director.glInit()
        director.setOutputTexture(Texture())
        director.startPreview()
        repeat(45) { clock.increment(); director.glRender() } // loads and runs both programs
        assertEquals(1500L, director.getCurrentPositionMs())
        director.glRelease()
    }

    @Test
    fun aMissingProgramFileIsReported() {
        assertEquals("1001 特效程序", parse(theme(withProgramFile = false)).second!!.substring(0, 9))
    }
}

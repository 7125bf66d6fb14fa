/*
 * Writes a two-effect theme package into a temporary folder and parses it with AnuEffectParser. A
 * script is then made from pictures or videos with AnuScriptMaker and played through AnuDirector
 * or AnuDirectorCompat. The helpers read results set by callbacks straight away, so they rely on
 * parsing and script making answering before returning. Playback follows an IncrementalClock the
 * test steps by hand, each step followed by glRender. The compat director answers on the main
 * looper, so each usingScript call there is followed by idling it. Every test that calls glInit
 * ends with glRelease.
 */
package com.tencent.intoo.effect.movie

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.movie.impl.AnuScriptImpl
import com.tencent.intoo.story.app.AppContextHolder
import com.tencent.intoo.story.effect.timing.IncrementalClock
import com.tencent.wesing.recordsdk.videoplayer.AnuDirectorCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * F8 preview player: AnuDirector plays a script made from a theme package on disk frame by frame
 * on its clock, section by section; shaders that can't be decrypted take the fallback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnuDirectorTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A real 64 by 48 PNG is written to disk, so the script has a picture that decodes.
     */
    private fun picture(name: String): AnuAsset {
        val file = File(folder.root, name)
        file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return AnuAsset(AnuAssetType.IMAGE, file.path, 0L, 2000L, 0L)
    }

    /**
     * The head effect open.glsl uses one texture. The process effect fade.glsl uses two, with one
     * previous texture, and starts at 300. With withProgramFile false, fade.glsl is left out for
     * the error test.
     */
    private fun theme(withProgramFile: Boolean): String {
        val dir = folder.newFolder()
        // Each effect lasts 2000 ms at progress scale 1.0.
        fun effect(program: String) = """{"programName":"$program","title":"$program","effectDuration":2000,"progressScale":1.0,"animationType":0}"""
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

    /**
     * Returns either the effect or "code message", never both; if no callback ran, both stay null.
     */
    private fun parse(path: String): Pair<AnuEffect?, String?> {
        var result: Pair<AnuEffect?, String?> = null to null
        AnuEffectParser().parse(path, object : AnuEffectParser.OnAnuEffectParseCallback {
            override fun onSuccess(effect: AnuEffect) { result = effect to null }
            override fun onError(errorCode: Int, errorMessage: String) { result = null to "$errorCode $errorMessage" }
        })
        return result
    }

    /**
     * The app context is set before the script is made, and the theme always includes its program
     * file.
     */
    private fun script(assets: List<AnuAsset>): AnuScript {
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication())
        lateinit var script: AnuScript
        AnuScriptMaker().apply {
            usingEffect(parse(theme(withProgramFile = true)).first!!)
            usingAnuAssets(assets)
        }.commitChangesWithCompletion(object : AnuScriptMaker.OnMakeScriptCallback {
            override fun onSuccess(made: AnuScript) { script = made }
            override fun onError(errorCode: Int) = throw AssertionError("error $errorCode")
        })
        return script
    }

    @Test
    fun playsTheScriptOnItsClock() {
        val script = script(listOf(picture("a.png"), picture("b.png")))

        // The clock moves only when increment is called, one 30 fps interval at a time.
        val clock = IncrementalClock(IncrementalClock.FPS_30_INTERVAL)
        val director = AnuDirector.create(clock)
        var used = false
        director.usingScript(script, object : AnuDirector.UsingScriptCallback {
            override fun onSuccess() { used = true }
            override fun onError(errorCode: Int) {}
        })
        // Checked straight after usingScript, so this director answers before returning.
        assertTrue(used)
        // glInit comes before the output texture and render size are set, and startPreview before
        // the first frame.
        director.glInit()
        director.setOutputTexture(Texture())
        director.setRenderSize(720, 1280)
        director.startPreview()
        // 75 steps of 1000/30 ms each come to 2500 ms on the clock.
        repeat(75) { // loads and runs both programs
            clock.increment()
            director.glRender()
        }
        assertEquals(2500L, director.getCurrentPositionMs())
        // Two effects of 2000 ms each make 4000 ms.
        assertEquals(4000L, director.getTotalDurationMs()) // fixed-duration effects: 2000 ms each
        // 2500 ms is past the first 2000 ms section, so the second section is the current one.
        assertEquals(1, (script as AnuScriptImpl).timeline.currentSectionIndex) // the second picture is on

        director.pausePreview()
        // Paused first, so the three clock steps below do not move the position past the seek
        // target.
        director.seekToCurrent(500)
        repeat(3) { clock.increment() }
        director.glRender()
        assertEquals(500L, director.getCurrentPositionMs()) // paused: the clock does not move it

        // Fails here if the director has no editor for its script.
        val editor = director.getScriptEditor()!!
        editor.setBackgroundImage("/sdcard/bg.png")
        assertTrue(editor.commit())
        // The edit is read back from the script's second scene.
        assertEquals("/sdcard/bg.png", script.scenes[1].backgroundImage)

        director.usingScript(null, object : AnuDirector.UsingScriptCallback {
            override fun onSuccess() {}
            override fun onError(errorCode: Int) {}
        })
        assertEquals(0L, director.getTotalDurationMs()) // cleared, before a frame applies it
        director.glRelease()
    }

    /** The compat director reports an error, not success, for a video its player can't prepare. */
    @Test
    fun aVideoThePlayerCannotPrepareIsReported() {
        // The compat director is created without a clock.
        val director = AnuDirectorCompat()
        director.glInit()
        var result = "none"
        // No media info is registered for this path, so Robolectric's player can't prepare it.
        director.usingScript(script(listOf(AnuAsset(AnuAssetType.VIDEO, "/none/v.mp4", 0L, 2000L, 0L))), object : AnuDirector.UsingScriptCallback {
            override fun onSuccess() { result = "success" }
            override fun onError(errorCode: Int) { result = "error" }
        })
        // The answer is posted to the main looper, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("error", result)
        director.glRelease()
    }

    /** A script with no assets plays the compat director's earlier video, or reports that there is none. */
    @Test
    fun aScriptWithNoAssetsIsAnswered() {
        // Gives /v.mp4 a duration of 2000 ms and no preparation delay, so the shadow player can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/v.mp4"), ShadowMediaPlayer.MediaInfo(2000, 0))
        val director = AnuDirectorCompat()
        director.glInit()
        val results = mutableListOf<String>()
        val callback = object : AnuDirector.UsingScriptCallback {
            override fun onSuccess() { results += "success" }
            override fun onError(errorCode: Int) { results += "error" }
        }
        // Made with a picture, then its timeline assets are emptied to get a script with no
        // assets.
        val empty = script(listOf(picture("a.png"))).also { (it as AnuScriptImpl).timeline.assets = emptyList() }
        // No video has been played yet, so the first empty script is expected to give an error.
        director.usingScript(empty, callback)
        shadowOf(Looper.getMainLooper()).idle()
        director.usingScript(script(listOf(AnuAsset(AnuAssetType.VIDEO, "/v.mp4", 0L, 2000L, 0L))), callback)
        shadowOf(Looper.getMainLooper()).idle()
        // The same empty script after a prepared video is expected to succeed.
        director.usingScript(empty, callback)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("error", "success", "success"), results)
        director.glRelease()
    }

    @Test
    fun aThemeMissingAProgramFileIsReported() {
        // substring(0, 9) keeps the code 1001, a space and the first four characters of the
        // message, so the rest of the message does not matter.
        assertEquals("1001 特效程序", parse(theme(withProgramFile = false)).second!!.substring(0, 9))
    }
}

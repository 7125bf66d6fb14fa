/*
 * Makes scripts with AnuScriptMaker from the parser's built-in no-effect theme and from inputs
 * that fail, recording whichever callback answers. The make helper returns the script and the
 * error code side by side, one of them null. It relies on commitChangesWithCompletion answering
 * before it returns. Parsing a folder with no package files checks the parser's error code and the
 * tail of its message.
 */
package com.tencent.intoo.effect.movie

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** F8 theme scripts: an effect package and assets made into a script of scenes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnuScriptMakerTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * If no callback ran, both halves of the pair stay null.
     */
    private fun make(effect: AnuEffect?, assets: List<AnuAsset>): Pair<AnuScript?, Int?> {
        var script: AnuScript? = null
        var error: Int? = null
        AnuScriptMaker().apply {
            usingEffect(effect)
            usingAnuAssets(assets)
        }.commitChangesWithCompletion(object : AnuScriptMaker.OnMakeScriptCallback {
            override fun onSuccess(made: AnuScript) { script = made }
            override fun onError(errorCode: Int) { error = errorCode }
        })
        return script to error
    }

    @Test
    fun theNoEffectThemeMakesOneSceneAMaterial() {
        // The built-in no-effect theme needs no package on disk.
        val effect = AnuEffectParser().getNoEffect()
        val picture = AnuAsset(AnuAssetType.IMAGE, "/sdcard/a.jpg", 0L, 2000L, 0L)
        val video = AnuAsset(AnuAssetType.VIDEO, "/sdcard/b.mp4", 1000L, 4000L, 9000L)
        val (script, error) = make(effect, listOf(picture, video))

        assertNull(error)
        script!!
        // 5000 ms is the picture's 2000 plus 3000 for the video, its 4000 less its 1000.
        assertEquals(5000L, script.durationMs)
        // The second scene starts at 2000 ms, where the picture's scene ends.
        assertEquals(listOf(0L, 2000L), script.scenes.map { it.startTimeMs })
        assertEquals(listOf(picture), script.scenes[0].currentAssets)
        assertEquals(listOf(video), script.scenes[1].currentAssets)
        assertEquals(listOf(picture), script.scenes[1].previousAssets) // the fade starts from the picture
    }

    @Test
    fun errorsAreReported() {
        val asset = AnuAsset(AnuAssetType.IMAGE, "/sdcard/a.jpg", 0L, 2000L, 0L)
        // A null effect gives 2001, and an empty asset list gives 2002.
        assertEquals(2001, make(null, listOf(asset)).second)
        assertEquals(2002, make(AnuEffectParser().getNoEffect(), emptyList()).second)

        var code = 0
        // folder.root holds no files in this test, so the parser sees an empty package.
        AnuEffectParser().parse(folder.root.path, object : AnuEffectParser.OnAnuEffectParseCallback {
            override fun onSuccess(effect: AnuEffect) {}
            override fun onError(errorCode: Int, errorMessage: String) { code = errorCode; assertTrue(errorMessage.endsWith("[9]")) }
        })
        assertEquals(1001, code) // a package without shaderDesc.json
    }
}

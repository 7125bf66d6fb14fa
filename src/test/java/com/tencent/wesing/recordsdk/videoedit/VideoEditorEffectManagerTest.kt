/*
 * Sets a theme, a caption and a lyric effect on one take through VideoEditorEffectManager, and
 * checks the events it reports and the take's total duration. Helper functions write minimal theme
 * and lyric folders into a temporary folder. The test reaches the view's renderer by reflection
 * and calls its callbacks itself, in surface order. Transform effects run in a coroutine on the
 * main dispatcher that starts only when the main looper is idled. Drawn frames then run the queued
 * GL work. The event list checks order and count.
 */
package com.tencent.wesing.recordsdk.videoedit

import android.app.Activity
import android.app.Application
import android.opengl.GLSurfaceView
import android.os.Looper
import android.widget.FrameLayout
import com.tencent.intoo.effect.kit.MagicEffectView
import com.tencent.intoo.effect.lyric.ext.intoo.LyricSentence
import com.tencent.intoo.effect.lyric.ext.intoo.LyricWord
import com.tencent.intoo.effect.movie.AnuAsset
import com.tencent.intoo.effect.movie.AnuAssetType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** F8/F9 video editing: a theme, its captions and a lyric effect set on a take through VideoEditorEffectManager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoEditorEffectManagerTest {
    /**
     * JUnit's TemporaryFolder gives each test a fresh root and deletes it afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The same folder serves as both the transform theme and the caption pack. Its JSON names
     * fade.glsl and text.glsl, so both files are written next to it.
     */
    private fun theme(): String {
        val dir = folder.newFolder()
        // One effect entry is used as both head and process effect; effectDuration 2000 is shorter
        // than the 4000 ms take.
        val effect = """{"programName":"fade.glsl","title":"fade","effectDuration":2000,"progressScale":1.0,"animationType":0}"""
        File(dir, "shaderGroup.json").writeText("""{"name":"Fade","icon":"","fixedDuration":1,"headEffects":[$effect],"processEffects":[$effect]}""")
        File(dir, "shaderDesc.json").writeText("""{"fade.glsl":{"textureCount":1,"transformCount":1,"startTime":0,"animationModes":[]}}""")
        File(dir, "fade.glsl").writeText("ABCD") // can't be decrypted: the fallback programs draw
        File(dir, "text.glsl").writeText("ABCD")
        File(dir, "wordGroup.json").writeText("""{"name":"words","processTextEffects":[{"filterName":"text.glsl"}]}""")
        // The caption text holds a {user_name} placeholder; the caption call below passes a
        // username value under META_KEY_COMMON_USERNAME.
        File(dir, "wordDesc.json").writeText("""{"title":{"text":"[1]{user_name}","scene":"first","widthRatio":0.8}}""")
        return dir.path
    }

    /**
     * wave.glsl is named as a key in both lrcGroup.json and lrcDesc.json, so the file is written
     * alongside them.
     */
    private fun lyricPack(): String {
        val dir = folder.newFolder()
        File(dir, "lrcConfig.json").writeText("""{"style":{"name":"default","fontSize":36,"textColor":"#FFFFFFFF","outlineWidth":2},"maxRatio":0.8,"clipRatio":0.5}""")
        File(dir, "lrcGroup.json").writeText("""{"frames":[{"key":"wave.glsl","imageName":"wave","frameCount":1,"type":0,"frameRate":25}],"lyrics":[{"mode":"wave.glsl"}]}""")
        File(dir, "lrcDesc.json").writeText("""{"modeMap":{"wave.glsl":{"specs":{"2":[{"batchCount":2,"direction":0}]}}}}""")
        File(dir, "wave.glsl").writeText("0123")
        return dir.path
    }

    @Test
    fun aThemeCaptionsAndLyricsAreSetOnTheTake() {
        // setup takes the activity through create, start and resume, so a content view can be
        // attached.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        // Every font id resolves to an empty path.
        val manager = VideoEditorEffectManager(activity, object : VideoEditorEffectManager.FontDelegate {
            override fun getFontPath(fontId: String) = ""
        })
        manager.registerEventListener(object : VideoEditorEffectManager.EventListener {
            override fun onDecodeAssetError(path: String) { events.add("decode error") }
            override fun onUseLyricSuccess(lyricPath: String?) { events.add("lyric") }
            override fun onUseLyricError(lyricPath: String?) { events.add("lyric error") }
            override fun onUseAnimationError(animationPath: String?) { events.add("theme error") }
            override fun onUseAnimationSuccess(animationPath: String?) { events.add("theme") }
            override fun onUseCaptionSuccess(captionPath: String?) { events.add("caption") }
            override fun onUseCaptionError(captionPath: String?) { events.add("caption error") }
        })
        // The view is attached to a live activity before the effect manager is set on it.
        val view = MagicEffectView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(view) })
        view.setEffectManager(manager)
        // The private mRenderer field is read by reflection so the test can call created, then
        // changed at 720x1280, on its own thread.
        val renderer = ReflectionHelpers.getField<GLSurfaceView.Renderer>(view, "mRenderer")
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 720, 1280)
        // Same size as the surface passed to onSurfaceChanged.
        manager.setOutputSize(720, 1280)

        // The file holds 16 zero bytes; its length comes from the media info registered for that
        // data source, not from the bytes.
        val take = File(folder.root, "take.mp4").apply { writeBytes(ByteArray(16)) }.path
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), ShadowMediaPlayer.MediaInfo(4000, 0))
        val theme = theme()
        val assets = listOf(AnuAsset(AnuAssetType.VIDEO, take, 0L, 4000L, 4000L))
        // Both calls are in one coroutine, so the real theme is set after the missing one has been
        // handled; nothing here runs until the main looper is idled.
        GlobalScope.launch(Dispatchers.Main) {
            manager.setTransformEffect(assets, folder.root.path + "/none") // unreadable: no theme
            manager.setTransformEffect(assets, theme)
        }
        // Runs the coroutine above, so both transform calls finish before the caption and lyric
        // are set.
        shadowOf(Looper.getMainLooper()).idle()
        manager.setCaptionEffect(theme, mapOf(VideoEditorEffectManager.META_KEY_COMMON_USERNAME to "Ann"))
        // A single sentence with one word, both covering 0 to 2000 ms.
        manager.setLyricEffect(lyricPack(), listOf(LyricSentence("la la", 0, 2000, listOf(LyricWord(0, 5, 0, 2000)))))
        repeat(7) { renderer.onDrawFrame(null) } // the GL tasks run with the first drawn frame
        manager.play()

        // The missing folder fails first, then the theme, caption and lyric each succeed once,
        // with no decode error.
        assertEquals(listOf("theme error", "theme", "caption", "lyric"), events)
        // Matches the 4000 ms duration registered for the take's media info.
        assertEquals(4000L, manager.getTotalDuration())
    }
}

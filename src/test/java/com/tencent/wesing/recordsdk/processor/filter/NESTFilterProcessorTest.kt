package com.tencent.wesing.recordsdk.processor.filter

import android.app.Application
import android.opengl.GLES20
import com.lordaren.lib_image.data.OptionType
import com.lordaren.lib_image.nest.ShadowNESTImageFilterInterface.calls
import com.lordaren.lib_image.wesing.AppHolder
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.wesing.recordsdk.record.CameraProcessState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * F10: the colour filter the video editor sets. An id gets its own filter (浓粉: the thick pink
 * native at the strength given); an Instagram-style filter whose maps can't be read takes its
 * fallback and lets the frame through, and the original picture has no filter at all.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NESTFilterProcessorTest {

    @Test
    fun drawsTheFilterMadeForTheIdAndPassesThroughWhatCanNotBeRead() {
        AppHolder.setApplication(RuntimeEnvironment.getApplication())
        calls.clear()
        val processor = NESTFilterProcessor<CameraProcessState>()
        val state = CameraProcessState(true)
        state.setViewSize(720, 1280)
        state.currentTexture = Texture(5, GLES20.GL_TEXTURE_2D)

        processor.setFilter(OptionType.FilterNongFen, 0.5f)
        processor.glProcess(state)
        assertEquals(listOf("pink intensity 0.5", "render 8 5 720x1280"), calls)
        assertTrue(state.currentTexture.id != 5)

        calls.clear()
        state.currentTexture = Texture(5, GLES20.GL_TEXTURE_2D)
        processor.setFilter(OptionType.FilterInsAden, 1f)
        processor.glProcess(state)
        assertEquals(listOf("pink release"), calls)
        assertEquals(5, state.currentTexture.id)

        processor.setFilter(OptionType.FilterYuanPian, 0f)
        processor.glProcess(state)
        assertEquals(5, state.currentTexture.id)
        processor.glRelease()
    }
}

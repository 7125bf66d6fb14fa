package com.tencent.wesing.recordsdk.processor.filter

import android.app.Application
import android.opengl.GLES20
import com.lordaren.lib_image.data.OptionType
import com.lordaren.lib_image.nest.ShadowNESTImageFilterInterface
import com.lordaren.lib_image.nest.base.FilterValueType
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.wesing.recordsdk.record.CameraProcessState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * F10: the beauty set the camera mode runs. Only the filters given a value are set up and drawn;
 * a soften level reaches the native filter as its intensity and the frame comes out of it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NESTBeautyFilterSetProcessorTest {

    @Test
    fun runsOnlyTheFiltersGivenAValue() {
        ShadowNESTImageFilterInterface.calls.clear()
        val processor = NESTBeautyFilterSetProcessor<CameraProcessState>()
        val state = CameraProcessState(true)
        state.setViewSize(720, 1280)
        state.currentTexture = Texture(5, GLES20.GL_TEXTURE_2D)

        processor.glProcess(state)
        assertEquals(5, state.currentTexture.id)
        assertTrue(ShadowNESTImageFilterInterface.calls.isEmpty())

        processor.getValue(OptionType.BeautyQingYin)!!.setValues(mapOf(FilterValueType.SOFTEN to 0.6f))
        processor.glProcess(state)
        assertEquals(listOf("beauty intensity 0.6", "beauty render 5 720x1280"), ShadowNESTImageFilterInterface.calls)
        assertTrue(state.currentTexture.id != 5)
        processor.glRelease()
    }
}

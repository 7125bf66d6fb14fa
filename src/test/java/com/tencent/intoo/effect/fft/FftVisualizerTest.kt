/*
 * Writes a wave pack into a temporary folder and parses it with FftEffectParser. The pack is then
 * rendered through FftEffectRenderer, with spectrum data from a SystemFftDataProvider whose
 * Android Visualizer is fed by Robolectric's shadow. The renderer accepts an effect only after
 * glInit and stops rendering after glRelease. A pack whose shader file is missing, or a path with
 * nothing at it, parses to null.
 */
package com.tencent.intoo.effect.fft

import android.app.Application
import android.media.audiofx.Visualizer
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.fft.ext.SystemFftDataProvider
import com.tencent.intoo.effect.fft.impl.FftEffectImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVisualizer
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** F8 FFT visualiser: a wave pack parsed, rendered over a texture with the spectrum of a Visualizer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FftVisualizerTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Each call makes a new folder, so two packs never share files.
     */
    private fun pack(config: String): String {
        val dir = folder.newFolder()
        File(dir, "waveGroup.json").writeText(config)
        File(dir, "wave.glsl").writeText("0123") // not decryptable: the white fallback shader is used
        return dir.path
    }

    @Test
    fun rendersTheSpectrumOfTheVisualizer() {
        // The entry's fallSpeed of 0.05 is expected to reach the effect unchanged.
        val effect = FftEffectParser().parse(
            pack("""{"entries":[{"shaderPath":"wave.glsl","fileName":"wave.glsl","fallSpeed":0.05}]}""")
        ) as FftEffectImpl
        // Even though the pack's shader can't be decrypted, the effect still holds a fragment
        // shader source.
        assertTrue(effect.shaderSource.contains("gl_FragColor"))
        assertEquals(0.05f, effect.fallSpeed)

        val provider = SystemFftDataProvider(1)
        // The provider keeps its Visualizer private; reading it by reflection lets the shadow feed
        // it a fixed spectrum.
        val visualizer: Visualizer = ReflectionHelpers.getField(provider, "visualizer")
        shadowOf(visualizer).setSource(object : ShadowVisualizer.VisualizerSource {
            override fun getFft(fft: ByteArray): Int {
                // With every byte 64, each real and imaginary part is 64, so every bin has the
                // same magnitude.
                fft.fill(64)
                return Visualizer.SUCCESS
            }
        })
        // Fires the capture, so the provider holds the fixed spectrum before the first render.
        shadowOf(visualizer).triggerDataCapture()

        val renderer = FftEffectRenderer()
        assertEquals(-2, renderer.glSetEffect(effect)) // before glInit
        renderer.glInit()
        assertEquals(0, renderer.glSetEffect(effect))
        renderer.setFftDataProvider(provider)
        renderer.glSetInputTexture(Texture())
        renderer.glSetOutputTexture(Texture(), Size(1280, 720))
        assertTrue(renderer.glRender(0L))

        // fftData is private, so it is read by reflection after one render.
        val fftData: FloatArray = ReflectionHelpers.getField(renderer, "fftData")
        // |64 + 64i| / 32768 is about -51.2 dB, so each bin reads (90 - 51.2) / 90
        assertEquals(0.431f, fftData[0], 0.01f)
        // Bin 120 reads the same as bin 0 because every bin was given equal bytes.
        assertEquals(0.431f, fftData[120], 0.01f)
        renderer.glRelease()
        assertFalse(renderer.glRender(0L))
    }

    @Test
    fun aPackWithoutShaderIsRejected() {
        assertNull(FftEffectParser().parse(pack("""{"entries":[{"shaderPath":"none.glsl"}]}""")))
        // A path that does not exist is rejected as well as a pack without its shader.
        assertNull(FftEffectParser().parse(File(folder.root, "missing").path))
    }
}

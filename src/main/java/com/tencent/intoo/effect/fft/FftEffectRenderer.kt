/*
 * Draws an FFT-driven shader effect from an input texture into an output texture through an
 * offscreen frame buffer. glInit creates the frame buffer and moves the renderer to state 1;
 * callers then set the textures, an effect and a data provider. Each glRender asks the provider to
 * update two 128-float spectrum arrays and feeds them, the texture and the aspect ratio to the
 * current FftFilter. glRelease disables the filter, frees the frame buffer and moves to state 2,
 * after which setting effects and rendering are refused.
 */
package com.tencent.intoo.effect.fft

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.FrameBuffer
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.render.BaseRenderer
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.fft.impl.FftEffectImpl

class FftEffectRenderer : BaseRenderer() {

    companion object {
        private const val logTag = "FftEffectRenderer"
    }

    private var frameBuffer: FrameBuffer? = null
    private var fftFilter: FftFilter? = null
    private var fallSpeed = 0f

    private val fftData = FloatArray(128)
    private val prevFftData = FloatArray(128)

    private var fftDataProvider: FftDataProvider? = null
    private var inputTexture: Texture? = null
    private var outputTexture: Texture? = null
    private var outputSize: Size? = null

    fun glSetInputTexture(input: Texture) {
        this.inputTexture = input
    }

    fun glSetOutputTexture(output: Texture, size: Size) {
        // Zero or negative dimensions throw IllegalArgumentException.
        require(size.width > 0 && size.height > 0) {
            "invalid output size: $size"
        }
        this.outputTexture = output
        this.outputSize = size
    }

    /**
     * Works only in state 1: null clears the filter and fall speed and returns 0, an FftEffectImpl
     * installs a new filter and returns 0, and any other FftEffect returns -1. In other states it
     * returns -2.
     */
    fun glSetEffect(effect: FftEffect?): Int {
        // renderer states: 0 = uninitialized, 1 = initialized, 2 = released
        return when (state) {
            1 -> {
                if (effect == null) {
                    fallSpeed = 0f
                    fftFilter?.disable()
                    fftFilter = null
                    0
                } else {
                    if (effect !is FftEffectImpl) {
                        LogUtil.w(logTag, "invalid config type")
                        -1
                    } else {
                        // The previous filter is disabled before it is replaced.
                        fftFilter?.disable()
                        fallSpeed = effect.fallSpeed
                        fftFilter = FftFilter(effect.shaderSource)
                        0
                    }
                }
            }
            else -> -2
        }
    }

    fun setFftDataProvider(provider: FftDataProvider?) {
        this.fftDataProvider = provider

        // Clears both the current and previous spectrum arrays under a lock on prevFftData, so a
        // new provider starts from silence.
        synchronized(prevFftData) {
            for (i in 0 until prevFftData.size) {
                prevFftData[i] = 0f
                fftData[i] = 0f
            }
        }
    }

    override fun glInit() {
        if (state == 0) {
            frameBuffer = FrameBuffer()
            transferStateTo(1)
        }
    }

    override fun glRelease() {
        if (state == 1) {
            fftFilter?.disable()
            fftFilter = null
            frameBuffer?.release()
            frameBuffer = null
            transferStateTo(2)
        }
    }

    override fun glRender(presentationTimeMs: Long): Boolean {
        if (state == 1) {
            // A missing frame buffer, filter, texture, size or provider skips drawing and returns
            // false.
            val frameBuffer = this.frameBuffer ?: return false
            val fftFilter = this.fftFilter ?: return false
            val inputTexture = this.inputTexture ?: return false
            val outputTexture = this.outputTexture ?: return false
            val outputSize = this.outputSize ?: return false
            val fftDataProvider = this.fftDataProvider ?: return false

            fftDataProvider.glUpdateFftData(presentationTimeMs, fallSpeed, fftData, prevFftData)

            fftFilter.setInputTexture(inputTexture)
            fftFilter.setPrevWaveData(fftData)
            fftFilter.setWaveData(prevFftData)
            fftFilter.setCanvasRatio(outputSize.width, outputSize.height)

            // Attaches the output texture at the output size as the render target so draw writes
            // into it, then unbinds.
            frameBuffer.attachTexture(outputTexture, outputSize.width, outputSize.height)
            fftFilter.draw()
            frameBuffer.unbind()
            return true
        } else {
            LogUtil.w(logTag, "invalid state: $state, require init renderer")
            return false
        }
    }
}

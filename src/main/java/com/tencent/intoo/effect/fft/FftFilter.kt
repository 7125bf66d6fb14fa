/*
 * Wraps a fragment shader program, built either from source or from a binary with its format. It
 * gives typed setters for four uniforms: the input texture, the current and previous wave float
 * arrays, and the canvas aspect ratio. Each setter forwards its value to the uniform handle made
 * from the program when the filter is constructed, ready for the inherited draw.
 */
package com.tencent.intoo.effect.fft

import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.component.globjects.core.Uniform1f
import com.tencent.intoo.component.globjects.core.Uniform1fv
import com.tencent.intoo.component.globjects.core.UniformTexture
import com.tencent.intoo.component.globjects.core.annotation.UniformName
import com.tencent.intoo.effect.core.filter.EffectFilter

class FftFilter : EffectFilter {

    @UniformName(name = "inputImageTexture")
    private val inputImageTexture = program.uniformTexture("inputImageTexture")

    @UniformName(name = "wave")
    private val wave = program.uniformFloatArray("wave")

    @UniformName(name = "wave1")
    private val prevWave = program.uniformFloatArray("wave1")

    @UniformName(name = "canvasRatio")
    private val canvasRatio = program.uniformFloat("canvasRatio")

    constructor(fragmentShader: String) : super(fragmentShader)

    constructor(format: Int, binary: ByteArray) : super(format, binary)

    fun setWaveData(data: FloatArray) {
        wave.setValues(data)
    }

    fun setPrevWaveData(data: FloatArray) {
        prevWave.setValues(data)
    }

    fun setInputTexture(texture: Texture?) {
        inputImageTexture.setTexture(texture)
    }

    /**
     * Width over height, for example 1080 by 1920 gives 0.5625; a zero height gives 0f rather than
     * an infinite ratio.
     */
    fun setCanvasRatio(width: Int, height: Int) {
        canvasRatio.setValue(
            if (height == 0) 0f else width.toFloat() / height
        )
    }
}

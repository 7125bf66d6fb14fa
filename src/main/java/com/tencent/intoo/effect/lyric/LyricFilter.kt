/*
 * Holds the inputs of a fragment-shader effect that draws lyric lines over an input image. Each
 * field wraps one named shader uniform, grouped into three parallel lyric-line slots, shared
 * timing and layout values, text color, and an auxiliary image set. Callers fill the slots through
 * setLyricSentence1 to setLyricSentence3 and the shared values through the other setters. Each
 * setter only writes into its own uniform objects and reads nothing else, so the setters can be
 * called in any order and any number of times.
 */
package com.tencent.intoo.effect.lyric

import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.component.globjects.core.Uniform1f
import com.tencent.intoo.component.globjects.core.Uniform1i
import com.tencent.intoo.component.globjects.core.Uniform2f
import com.tencent.intoo.component.globjects.core.Uniform2fv
import com.tencent.intoo.component.globjects.core.Uniform3f
import com.tencent.intoo.component.globjects.core.UniformTexture
import com.tencent.intoo.component.globjects.core.geometry.Vec2
import com.tencent.intoo.component.globjects.core.geometry.Vec3
import com.tencent.intoo.effect.core.filter.EffectFilter

class LyricFilter : EffectFilter {
    companion object {
        const val WORD_COUNT_PER_LINE = 20
    }

    /**
     * Each string is the uniform's name, so renaming one here needs the same rename in the shader
     * source.
     */
    private val inputImageTexture: UniformTexture = UniformFactory.textureSampler("inputImageTexture")
    /**
     * Slots 1 to 3 repeat the same five uniforms: texture, scale ratio, word count, word positions
     * and duration, each filled by the matching setLyricSentence method.
     */
    private val lrcTexture1: UniformTexture = UniformFactory.textureSampler("lrcTexture1")
    private val scaleRatio1: Uniform2f = UniformFactory.uniformVec2("scaleRatio1")
    private val wordCount1: Uniform1i = UniformFactory.uniformInt("wordCount1")
    private val wordPos1: Uniform2fv = UniformFactory.uniformVec2Array("wordPos1")
    private val currentSubDuration1: Uniform1i = UniformFactory.uniformInt("currentSubDuration1")
    private val lrcTexture2: UniformTexture = UniformFactory.textureSampler("lrcTexture2")
    private val scaleRatio2: Uniform2f = UniformFactory.uniformVec2("scaleRatio2")
    private val wordCount2: Uniform1i = UniformFactory.uniformInt("wordCount2")
    private val wordPos2: Uniform2fv = UniformFactory.uniformVec2Array("wordPos2")
    private val currentSubDuration2: Uniform1i = UniformFactory.uniformInt("currentSubDuration2")
    private val lrcTexture3: UniformTexture = UniformFactory.textureSampler("lrcTexture3")
    private val scaleRatio3: Uniform2f = UniformFactory.uniformVec2("scaleRatio3")
    private val wordCount3: Uniform1i = UniformFactory.uniformInt("wordCount3")
    private val wordPos3: Uniform2fv = UniformFactory.uniformVec2Array("wordPos3")
    private val currentSubDuration3: Uniform1i = UniformFactory.uniformInt("currentSubDuration3")

    /**
     * These uniforms apply to all three slots at once rather than to one line.
     */
    private val currentDuration: Uniform1i = UniformFactory.uniformInt("currentDuration")
    private val currentTime: Uniform1i = UniformFactory.uniformInt("currentTime")
    private val subProgress: Uniform1f = UniformFactory.uniformFloat("subProgress")
    private val mode: Uniform1i = UniformFactory.uniformInt("mode")
    private val type: Uniform1i = UniformFactory.uniformInt("type")
    private val canvasRatio: Uniform1f = UniformFactory.uniformFloat("canvasRatio")

    private val textColor: Uniform3f = UniformFactory.uniformVec3("textColor")

    /**
     * The auxiliary image is set apart from the lyric slots: its texture and scale through
     * setAuxiliaryTexture, and its on/off flag and count through their own setters.
     */
    private val auxiliarySubImageCount: Uniform1i = UniformFactory.uniformInt("auxiliarySubImageCount")
    private val auxiliaryScaleRatio: Uniform2f = UniformFactory.uniformVec2("auxiliaryScaleRatio")
    private val auxiliaryTexture: UniformTexture = UniformFactory.textureSampler("auxiliaryTexture")
    private val useAuxiliary: Uniform1i = UniformFactory.uniformInt("useAuxiliary")

    private val currentLine: Uniform1i = UniformFactory.uniformInt("currentLine")

    /**
     * Both constructors pass their arguments straight to EffectFilter: one takes shader source
     * text, the other a format code and a binary.
     */
    constructor(fragmentShader: String) : super(fragmentShader)

    constructor(format: Int, binary: ByteArray) : super(format, binary)

    fun setLyricSentence1(texture: Texture?, ratioX: Float, ratioY: Float, wordPositions: Array<Vec2>, duration: Int) {
        lrcTexture1.texture = texture
        scaleRatio1.value = Vec2(ratioX, ratioY)
        // The word count is taken from the array length so it always matches the positions sent
        // with it; an empty array gives a count of 0.
        wordCount1.value = wordPositions.size
        this.wordPos1.value = wordPositions
        currentSubDuration1.value = duration
    }

    fun setLyricSentence2(texture: Texture?, ratioX: Float, ratioY: Float, wordPositions: Array<Vec2>, duration: Int) {
        lrcTexture2.texture = texture
        scaleRatio2.value = Vec2(ratioX, ratioY)
        wordCount2.value = wordPositions.size
        this.wordPos2.value = wordPositions
        currentSubDuration2.value = duration
    }

    /**
     * Unlike slots 1 and 2, the texture here is non-null, so slot 3 cannot be given a null texture
     * through this setter.
     */
    fun setLyricSentence3(texture: Texture, ratioX: Float, ratioY: Float, wordPositions: Array<Vec2>, duration: Int) {
        lrcTexture3.texture = texture
        scaleRatio3.value = Vec2(ratioX, ratioY)
        wordCount3.value = wordPositions.size
        this.wordPos3.value = wordPositions
        currentSubDuration3.value = duration
    }

    fun setLyricSentenceDuration(duration: Int) {
        currentDuration.value = duration
    }

    fun setCurrentTime(currentTime: Int) {
        this.currentTime.value = currentTime
    }

    fun setSubProgress(progress: Float) {
        subProgress.value = progress
    }

    fun setCurrentLine(line: Int) {
        currentLine.value = line
    }

    fun setMode(mode: Int, type: Int) {
        this.mode.value = mode
        this.type.value = type
    }

    fun setInputTexture(texture: Texture) {
        this.inputImageTexture.texture = texture
    }

    fun setCanvasSize(width: Int, height: Int) {
        // Stores width over height, for example 1920 by 1080 gives about 1.778. A zero height
        // stores 0.0 instead, since float division by zero would give Infinity or NaN.
        canvasRatio.value = if (height == 0) {
            0.0f
        } else {
            width.toFloat() / height
        }
    }

    fun setColor(red: Float, green: Float, blue: Float) {
        this.textColor.value = Vec3(red, green, blue)
    }

    fun setAuxiliaryTexture(currentIndex: Int, texture: Texture?, ratioX: Float, ratioY: Float) {
        auxiliaryTexture.texture = texture
        auxiliaryScaleRatio.value = Vec2(ratioX, ratioY)
    }

    fun setUseAuxiliary(use: Boolean) {
        // The uniform holds an int, so true is stored as 1 and false as 0.
        useAuxiliary.value = if (use) 1 else 0
    }

    fun setAuxiliaryCount(count: Int) {
        auxiliarySubImageCount.value = count
    }
}

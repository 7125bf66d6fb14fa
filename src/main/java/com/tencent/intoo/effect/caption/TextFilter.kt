/*
 * Shader filter for text effects, built either from fragment shader source or from a precompiled
 * program format and binary. Each field binds to a named uniform or sampler in the program, and
 * the setters push caller values into them: textures, the layout of rows and words, timing values
 * and the canvas aspect ratio. setTextTexture also clamps the layout arrays to fixed sizes of ten
 * rows and twenty word positions.
 */
package com.tencent.intoo.effect.caption

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.component.globjects.core.geometry.Vec2
import com.tencent.intoo.effect.lyric.UniformFactory
import com.tencent.intoo.story.effect.filter.BaseFilter

class TextFilter : BaseFilter {

    constructor(fragmentShader: String) : super(fragmentShader)

    constructor(format: Int, binary: ByteArray) : super(format, binary)

    private val style = UniformFactory

    private val inputImageTexture = style.textureSampler("inputImageTexture")
    private val wordTexture = style.textureSampler("wordTexture")
    private val auxiliaryTexture = style.textureSampler("auxiliaryTexture")
    private val auxiliaryScaleRatio = style.uniformVec2("auxiliaryScaleRatio")
    private val canvasRatio = style.uniformFloat("canvasRatio")
    private val wordRatio = style.uniformVec2("wordRatio")
    /**
     * Uniform names differ from field names: rowHeight feeds rowPos, columnCount feeds colCount
     * and columnPosition feeds wordPos.
     */
    private val rowHeight = style.uniformFloatArray("rowPos")
    private val columnCount = style.uniformIntArray("colCount")
    private val columnPosition = style.uniformVec2Array("wordPos")

    private val duration = style.uniformFloat("duration")
    private val progress = style.uniformFloat("progress")
    private val changePoint = style.uniformFloat("changePoint")
    private val playbackTime = style.uniformFloat("playTime")
    private val videoDuration = style.uniformFloat("videoTime")

    fun setInputTexture(texture: Texture) {
        inputImageTexture.setTexture(texture)
    }

    /**
     * Rows beyond ten are dropped, column lists for dropped rows are skipped and keep a count of
     * 0, and the flattened word positions are cut to twenty from the end. Example: 12 rows of 3
     * words give rowPos of 10 values, colCount [3,…,3,0,0] of length 12, and 30 positions trimmed
     * to 20.
     */
    fun setTextTexture(texture: Texture, ratio: Vec2, position: CharacterPosition) {
        wordTexture.setTexture(texture)
        wordRatio.setValue(ratio)
        val filteredRowPos = if (position.rowHeight.size > MAX_ROW_COUNT) {
            LogUtil.e(TAG, "the number of row [${position.rowHeight.size}] out of bound [$MAX_ROW_COUNT]")
            position.rowHeight.copyOf(MAX_ROW_COUNT)
        } else {
            position.rowHeight
        }
        rowHeight.setValues(filteredRowPos)
        // Sized by the unclamped number of column lists, so this array can be longer than rowPos.
        val columnSize = IntArray(position.columnPosition.size)
        val fullColumnPos = arrayListOf<Vec2>()

        position.columnPosition.forEachIndexed { index, list ->
            if (index >= filteredRowPos.size) {
                // drop redundant column info since row data is less
                LogUtil.e(TAG, "the number of column info [${position.columnPosition.size}] larger than row size [${filteredRowPos.size}]")
                return@forEachIndexed
            }

            columnSize[index] = list.size
            if (list.isNotEmpty()) {
                fullColumnPos.addAll(list)
            }
        }

        var sizeOfColumn = fullColumnPos.size
        if (sizeOfColumn > MAX_COLUMN_COUNT) {
            LogUtil.e(TAG, "the number of words [$sizeOfColumn] out of bound [$MAX_COLUMN_COUNT]")
            // Removing from the end keeps the positions of the earliest rows.
            while (sizeOfColumn > MAX_COLUMN_COUNT) {
                fullColumnPos.removeAt(sizeOfColumn - 1)
                sizeOfColumn -= 1
            }
        }
        columnCount.setValues(columnSize)
        columnPosition.setValues(fullColumnPos.toTypedArray())
    }

    fun setAuxiliaryTexture(auxTexture: Texture?, wRatio: Float, hRatio: Float) {
        auxiliaryTexture.setTexture(auxTexture)
        auxiliaryScaleRatio.setValue(Vec2(wRatio, hRatio))
    }

    fun setDuration(totalTime: Float) {
        duration.setValue(totalTime)
    }

    fun setProgress(progress: Float) {
        this.progress.setValue(progress)
    }

    fun setChangePoint(time: Float) {
        changePoint.setValue(time)
    }

    fun setPlaybackTime(time: Float) {
        playbackTime.setValue(time)
    }

    fun setVideoDuration(time: Float) {
        videoDuration.setValue(time)
    }

    fun setCanvasRatio(canvasWidth: Int, canvasHeight: Int) {
        // Width over height, e.g. 1080 by 1920 gives 0.5625; a height of 0 gives infinity or NaN
        // by float division.
        canvasRatio.setValue(canvasWidth.toFloat() / canvasHeight)
    }

    companion object {
        private const val TAG = "TextFilter"
        private const val MAX_ROW_COUNT = 10
        private const val MAX_COLUMN_COUNT = 20
    }
}

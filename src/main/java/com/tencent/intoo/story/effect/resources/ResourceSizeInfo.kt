/*
 * Computes the draw parameters for one source size: crop fractions, offsets, rotation, flip and
 * output size. The secondary constructor first applies a valid CropConfig, then shrinks the result
 * to fit expectedOutputSize while keeping the aspect ratio. The output size is kept at least 2x2
 * along both paths that change it.
 */
package com.tencent.intoo.story.effect.resources

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.story.config.CropConfig

internal class ResourceSizeInfo(var outputSize: Size) {
    var cropWidth: Float = 1f
    var cropHeight: Float = 1f

    var xOffset: Float = 0f
    var yOffset: Float = 0f

    /**
     * rotation degree, a multiple of 90
     */
    var rotation: Int = 0

    var flipX: Boolean = false

    constructor(size: Size, config: CropConfig?, expectedOutputSize: Size?) : this(size) {
        if (config != null) {
            if (config.isValid()) {
                var rotation = config.rotation
                // A rotation that is not a multiple of 90 falls back to 0; for example, 45 becomes
                // 0 while 180 stays 180.
                if (rotation % 90 != 0) {
                    rotation = 0
                }

                cropWidth = config.cropWidth
                cropHeight = config.cropHeight
                xOffset = config.xOffset
                yOffset = config.yOffset
                this.rotation = rotation
                flipX = config.flipX

                // True for 90 and 270, and for -90 and -270.
                val rotate90x = rotation / 90 % 2 != 0

                // Fractions of the source size are truncated to integers. For example, a 1920x1080
                // source with cropWidth 0.5 and cropHeight 1 gives 960x1080, which becomes
                // 1080x960 after a 90 degree rotation.
                val srcCropWidth = (size.width * cropWidth).toInt()
                val srcCropHeight = (size.height * cropHeight).toInt()

                outputSize = if (rotate90x) {
                    Size(srcCropHeight, srcCropWidth)
                } else {
                    Size(srcCropWidth, srcCropHeight)
                }

                outputSize = fixInvalidSize(outputSize)
            } else {
                LogUtil.w("PreProcessor", "ignore invalid crop config")
            }
        }

        if (expectedOutputSize != null) {
            // Scales down only when the expected size is smaller on both axes, and the axis with
            // the larger ratio sets the result. For example, output 1080x1920 and expected 720x720
            // give ratios 1.5 and about 2.67, so the width becomes 720*1080/1920 = 405, for
            // 405x720.
            if (expectedOutputSize.width < outputSize.width && expectedOutputSize.height < outputSize.height) {
                val ratioWidth: Float = outputSize.width.toFloat() / expectedOutputSize.width
                val ratioHeight: Float = outputSize.height.toFloat() / expectedOutputSize.height
                val scaleSize = if (ratioWidth >= ratioHeight) {
                    Size(expectedOutputSize.height * outputSize.width / outputSize.height, expectedOutputSize.height)
                } else {
                    Size(expectedOutputSize.width, expectedOutputSize.width * outputSize.height / outputSize.width)
                }

                outputSize = scaleSize
                outputSize = fixInvalidSize(outputSize)
            }
        }
    }

    private fun fixInvalidSize(input: Size): Size {
        // Raises any side below 2 up to 2; for example, 1x300 becomes 2x300.
        if (input.width < 2 || input.height < 2) {
            return Size(Math.max(input.width, 2), Math.max(input.height, 2))
        }
        return input
    }
}

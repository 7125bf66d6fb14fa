/*
 * Renders two textures side by side for a chorus layout, splitting the output at a horizontal
 * position given by the ratio field. The left part samples the first texture and the right part
 * samples the second. Each one is center-cropped to the canvas aspect, so neither image is
 * stretched. The caller stores both source aspects through the two setters and sets ratio.
 * onBindGlslValueInGL then pushes those values, plus the canvas aspect taken from
 * outputWidth/outputHeight, into the shader each time the program is bound.
 */
package com.lordaren.lib_image.wesing.gpuimage

import android.opengl.GLES20
import java.nio.FloatBuffer

/**
 * 处理合唱模式的Filter
 */
class ChorusFilter : FBODuoFilter(
    "attribute vec4 position;\n" +
    "attribute vec4 inputTextureCoord;\n" +
    "\n" +
    "varying highp vec2 textureCoordinate;\n" +
    "\n" +
    "void main() {\n" +
    "    gl_Position = position;\n" +
    "    textureCoordinate = inputTextureCoord.xy;\n" +
    "}",
    FRAGMENT
) {

    // 分界位置
    var ratio: Float = 0.5f
    /**
     * Width-over-height aspect of the first texture, uploaded as the shader's "ratio" uniform, not
     * as the field named ratio.
     */
    var chorusRatio: Float = 1.0f
    /**
     * Width-over-height aspect of the second texture, uploaded as "ratio2".
     */
    var cameraRatio: Float = 1.0f

    /**
     * Float division, so a zero height yields Infinity or NaN instead of throwing.
     */
    fun setChorusRatio(width: Int, height: Int) {
        chorusRatio = 1.0f * width / height
    }

    fun setCameraRatio(width: Int, height: Int) {
        cameraRatio = 1.0f * width / height
    }

    /**
     * Runs after the superclass binding, so these four uniforms are set on the program it already
     * prepared.
     */
    override fun onBindGlslValueInGL(mProgram: Int, textureId1: Int, textureId2: Int, vertexBuffer: FloatBuffer?, textureCoords: FloatBuffer?) {
        super.onBindGlslValueInGL(mProgram, textureId1, textureId2, vertexBuffer, textureCoords)
        // 画布比例
        GLES20.glUniform1f(
            GLES20.glGetUniformLocation(mProgram, "canvasRatio"),
            1.0f * outputWidth / outputHeight
        )
        // Name mapping is easy to misread: chorusRatio feeds "ratio", and the Kotlin ratio field
        // feeds "pos" below.
        GLES20.glUniform1f(
            GLES20.glGetUniformLocation(mProgram, "ratio"),
            chorusRatio
        )
        // 相机比例
        GLES20.glUniform1f(
            GLES20.glGetUniformLocation(mProgram, "ratio2"),
            cameraRatio
        )
        // 位置信息
        GLES20.glUniform1f(
            GLES20.glGetUniformLocation(mProgram, "pos"),
            this.ratio
        )
    }

    companion object {
        /**
         * For each image, if the canvas is wider than the image, y is scaled by
         * imageRatio/canvasRatio, otherwise x is scaled by canvasRatio/imageRatio, around the
         * center. With a 16:9 canvas (1.78) and a square image, y scales by 0.5625, so only the
         * middle 56% of the image height is sampled (a crop, not a stretch). The split then shifts
         * x. With pos 0.5, left x in [0,0.5) reads image 1 at [0.25,0.75), and right x in [0.5,1)
         * reads image 2 at [0.25,0.75), showing each image's central band.
         */
        private const val FRAGMENT =
            "\n" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;        // 纹理坐标\n" +
            "uniform sampler2D inputImageTexture;         // 原始图\n" +
            "uniform sampler2D inputImageTexture2;        // LUT图\n" +
            "\n" +
            "uniform float ratio;\n" +
            "uniform float ratio2;\n" +
            "uniform float canvasRatio;\n" +
            "uniform float pos;\n" +
            "\n" +
            "// 图片大小自适应画布操作\n" +
            "vec2 scalarRatio;    // 图像1画布比例调整\n" +
            "vec2 scalarRatio2;   // 图像2画布比例调整\n" +
            "\n" +
            "// 计算图像缩放比例\n" +
            "void calculateScalarRatio()\n" +
            "{\n" +
            "    // 图像一调整\n" +
            "    if(canvasRatio > ratio)\n" +
            "    {\n" +
            "        scalarRatio = vec2(1.0, ratio / canvasRatio);\n" +
            "    }\n" +
            "    else\n" +
            "    {\n" +
            "        scalarRatio = vec2(canvasRatio / ratio, 1.0);\n" +
            "    }\n" +
            "    // 图像二调整\n" +
            "    if(canvasRatio > ratio2)\n" +
            "    {\n" +
            "        scalarRatio2 = vec2(1.0, ratio2 / canvasRatio);\n" +
            "    }\n" +
            "    else\n" +
            "    {\n" +
            "        scalarRatio2 = vec2(canvasRatio / ratio2, 1.0);\n" +
            "    }\n" +
            "}\n" +
            "\n" +
            "// 获取比例缩放后的颜色值\n" +
            "vec4 getColor(vec2 position, int index)\n" +
            "{\n" +
            "    if(index == 1)\n" +
            "    {\n" +
            "        position = (position - vec2(0.5, 0.5)) * scalarRatio + vec2(0.5, 0.5);\n" +
            "        return texture2D(inputImageTexture, position);\n" +
            "    }\n" +
            "    else if(index == 2)\n" +
            "    {\n" +
            "        position = (position - vec2(0.5, 0.5)) * scalarRatio2 + vec2(0.5, 0.5);\n" +
            "        return texture2D(inputImageTexture2, position);\n" +
            "    }\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    calculateScalarRatio();\n" +
            "    // 接收uniform变量\n" +
            "    float mPos = pos;\n" +
            "    vec2 positionToUse = textureCoordinate;\n" +
            "    \n" +
            "    // 分图\n" +
            "    if(positionToUse.x < mPos)  // 左图A\n" +
            "    {\n" +
            "        vec2 pos = positionToUse + vec2(0.5 - mPos * 0.5, 0.0);\n" +
            "        gl_FragColor = getColor(pos, 1);\n" +
            "    }\n" +
            "    else// 右图B\n" +
            "    {\n" +
            "        vec2 pos = positionToUse - vec2(mPos * 0.5, 0.0);\n" +
            "        gl_FragColor = getColor(pos, 2);\n" +
            "    }\n" +
            "}\n"
    }
}

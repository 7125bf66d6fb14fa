/*
 * Draws two input textures into one output in a single fragment pass, in one of three layouts:
 * side by side, one above the other, or one picture inset over the other. The Kotlin fields hold
 * the aspect ratio of each input, the layout mode and a split position. onBindGlslValueInGL sends
 * them to the fragment shader as uniforms, after the base class binding, together with the output
 * canvas ratio. The shader's main() picks a layout from mode. The split layouts center-crop each
 * input to fill its region, while the inset layout fits each input whole and fills the leftover
 * bands with a dimmed, magnified sample of that input.
 */
package com.lordaren.lib_image.wesing.gpuimage

import android.opengl.GLES20
import java.nio.FloatBuffer

/**
 * Both shader sources go to FBODuoFilter. Every uniform name used in onBindGlslValueInGL must
 * match a GLSL declaration, or its location is -1 and the value is dropped without an error.
 */
class MultiModelChorusFilter : FBODuoFilter(
    VERTEX_SHADER, FRAGMENT
) {

    // split position passed to the shader as "pos"
    var scale = 0.5f
    /**
     * Width-to-height ratio of the first input, sent as uniform ratio. The default of 1 crops or
     * letterboxes the input as if it were square until setInput1Ratio is called.
     */
    var input1Ratio = 1f
    /**
     * Width-to-height ratio of the second input, sent as uniform ratio2, with the same default
     * behaviour as input1Ratio.
     */
    var input2Ratio = 1f

    /**
     * Sent as uniform mode. Values 0, 1 and 2 match the MODE_ constants, and any other value
     * renders as the left-right split because main() ends in a plain else.
     */
    @Mode
    var mode: Int = 0

    /**
     * Takes the first input's pixel size. The field is read only when uniforms are bound, so a new
     * size applies from the next draw.
     */
    fun setInput1Ratio(width: Int, height: Int) {
        // Multiplying by 1f first makes this float division, so 1280x720 gives 1.778 instead of
        // the Int result 1. A height of 0 gives Infinity, or NaN for 0x0, and does not throw.
        input1Ratio = width * 1f/ height
    }

    /**
     * Same as setInput1Ratio, but for the second input, whose ratio the shader receives as ratio2.
     */
    fun setInput2Ratio(width: Int, height: Int) {
        input2Ratio = width * 1f/ height
    }

    /**
     * Adds this filter's five uniforms to the base binding. Every value is read from the fields at
     * call time.
     */
    override fun onBindGlslValueInGL(
        mProgram: Int,
        textureId1: Int,
        textureId2: Int,
        vertexBuffer: FloatBuffer?,
        textureCoords: FloatBuffer?
    ) {
        // The base binding runs first. glUniform calls only affect the program currently in use,
        // so mProgram must be current when the lines below run.
        super.onBindGlslValueInGL(mProgram, textureId1, textureId2, vertexBuffer, textureCoords)
        // The shader derives the aspect ratio of every region from canvasRatio. Locations are
        // looked up on each bind, and a name the compiled shader lacks gives -1, which glUniform
        // ignores.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "canvasRatio"), outputWidth * 1f/ outputHeight)
        // ratio and ratio2 drive both the crop in calculateScalarRatio1 and calculateScalarRatio2
        // and the fit in getFillColor.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "ratio"), input1Ratio)
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "ratio2"), input2Ratio)
        // The shader declares mode as int, so it needs glUniform1i. Setting an int uniform with
        // glUniform1f raises a GL error and leaves the value unchanged.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "mode"), mode)
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "pos"), scale)
    }

    companion object {
        /**
         * Left-right split: pixels with x < pos sample input 1, the rest sample input 2, and each
         * region's x is rescaled to 0..1. Example: canvas 1920x1080 (canvasRatio 1.778), pos 0.5,
         * input 1 of 720x1280 (ratio 0.5625). The left region's aspect is 0.889, which is above
         * 0.5625, so scalarRatio becomes (1, 0.633) and y samples only 0.183..0.817. That is a
         * centered crop filling the region.
         */
        const val MODE_LEFT_RIGHT = 0 // 水平二分屏
        /**
         * Up-down split: the region with y < pos takes input 1 and keeps full width, so its aspect
         * is canvasRatio / pos. The other region uses canvasRatio / (1 - pos). With pos 0 no pixel
         * has y < 0, so input 2 fills the canvas.
         */
        const val MODE_UP_DOWN = 1 // 垂直二分屏
        /**
         * Picture in picture: segment = 2 * pos, minus 1 when above 1, is the inset's share of
         * each axis. The inset covers pixels where x and y both exceed 1 - segment, and those
         * pixels are remapped to 0..1. For pos <= 0.5 the inset shows input 1 over a full-canvas
         * input 2, and above 0.5 the roles swap. Example: pos 0.25 and 0.75 both give segment 0.5.
         * Pos 0.5 gives segment 1, so input 1 covers everything, while a pos just above 0.5 gives
         * a tiny input 2 inset.
         */
        const val MODE_PIC_IN_PIC = 2 // 画中画

        /**
         * getFillColor fits the whole image inside its area instead of cropping it. Example: ratio
         * 2.0 on a 1.778 canvas gives showRatio 1.125, which is >= 1, so bands of 0.5 * (1 - 1.778
         * / 2) = 0.056 stay outside the image at both y ends, and y in 0.056..0.944 is stretched
         * to 0..1. Band pixels sample a 2x zoom on the image center, mixed 20% image with 80% grey
         * 0.121. The inset also uses canvasRatio because it keeps the canvas's proportions. A
         * ratio equal to canvasRatio leaves no bands.
         */
        private const val FRAGMENT = "\n" +
                "/*\n" +
                " 此shader实现三类二分屏功能，具体使用哪种二分屏模式由传入的int型变量mode决定：\n" +
                " mode取值范围 0，1，2\n" +
                " （1）mode == 0, 左右分屏\n" +
                " （2）mode == 1, 上下分屏\n" +
                " （3）mode == 2, 画中画\n" +
                " \n" +
                " float型变量pos用于控制二分屏中inputImageTexture的位置。\n" +
                " pos取值范围 [0.0, 1.0]\n" +
                " （1）左右分屏，inputImageTexture左入，pos代表其占屏幕的空间.\n" +
                " （2）上下分屏，inputImageTexture上入，pos代表其占屏幕的空间.\n" +
                " （3）画中画：\n" +
                " 当 pos <= 0.5，inputImageTexture2保持最大，inputImageTexture随着pos值增大从右下角逐渐占满屏幕.\n" +
                " 当 pos > 0.5，inputImageTexture保持最大，inputImageTexture2随着pos值增大从右下角逐渐占满屏幕.\n" +
                " */\n" +
                "\n" +
                "#ifdef GL_ES\n" +
                "precision highp float;\n" +
                "precision highp sampler2D;\n" +
                "#endif\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform float ratio;\n" +
                "uniform float ratio2;\n" +
                "uniform float canvasRatio;\n" +
                "uniform int mode;\n" +
                "uniform float pos;\n" +
                "\n" +
                "// 图片大小自适应画布操作\n" +
                "vec2 scalarRatio;    // 图像1画布比例调整\n" +
                "vec2 scalarRatio2;   // 图像2画布比例调整\n" +
                "\n" +
                "// 计算图像1缩放比例\n" +
                "void calculateScalarRatio1(float screenRatio)\n" +
                "{\n" +
                "    // 图像一调整\n" +
                "    if(screenRatio > ratio)\n" +
                "    {\n" +
                "        scalarRatio = vec2(1.0, ratio / screenRatio);\n" +
                "    }\n" +
                "    else\n" +
                "    {\n" +
                "        scalarRatio = vec2(screenRatio / ratio, 1.0);\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "// 计算图像2缩放比例\n" +
                "void calculateScalarRatio2(float screenRatio)\n" +
                "{\n" +
                "    // 图像二调整\n" +
                "    if(screenRatio > ratio2)\n" +
                "    {\n" +
                "        scalarRatio2 = vec2(1.0, ratio2 / screenRatio);\n" +
                "    }\n" +
                "    else\n" +
                "    {\n" +
                "        scalarRatio2 = vec2(screenRatio / ratio2, 1.0);\n" +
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
                "// 获取比例缩放后的颜色值\n" +
                "vec4 getFillColor(vec2 position, int index)\n" +
                "{\n" +
                "    if(index == 1)\n" +
                "    {\n" +
                "        float showRatio = ratio / canvasRatio;\n" +
                "        if(showRatio >= 1.0)\n" +
                "        {\n" +
                "            showRatio = 0.5 * (1.0 - canvasRatio / ratio);\n" +
                "            if(position. y < showRatio || position.y > 1.0 - showRatio)\n" +
                "            {\n" +
                "                position.x = 0.25 + position.x * 0.5;\n" +
                "                position.y = 0.5 * position.y + 0.25;\n" +
                "                position.y = (position.y - showRatio) / (1.0 - 2.0 * showRatio);\n" +
                "                return 0.2 * texture2D(inputImageTexture, position) +\n" +
                "                0.8 * vec4(0.121, 0.121, 0.121, 1.0) ;\n" +
                "            }\n" +
                "            else\n" +
                "            {\n" +
                "                position.y = (position.y - showRatio) / (1.0 - 2.0 * showRatio);\n" +
                "                return texture2D(inputImageTexture, position);\n" +
                "            }\n" +
                "        }\n" +
                "        else\n" +
                "        {\n" +
                "            showRatio = 0.5 * (1.0 - showRatio);\n" +
                "            if(position. x < showRatio || position.x > 1.0 - showRatio)\n" +
                "            {\n" +
                "                position.y = 0.25 + position.y * 0.5;\n" +
                "                position.x = 0.5 * position.x + 0.25;\n" +
                "                position.x = (position.x - showRatio) / (1.0 - 2.0 * showRatio);\n" +
                "                return 0.2 * texture2D(inputImageTexture, position) +\n" +
                "                0.8 * vec4(0.121, 0.121, 0.121, 1.0);\n" +
                "            }\n" +
                "            else\n" +
                "            {\n" +
                "                position.x = (position.x - showRatio) / (1.0 - 2.0 * showRatio);\n" +
                "                return texture2D(inputImageTexture, position);\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "    else if(index == 2)\n" +
                "    {\n" +
                "        float showRatio = ratio2 / canvasRatio;\n" +
                "        if(showRatio >= 1.0)\n" +
                "        {\n" +
                "            showRatio = 0.5 * (1.0 - canvasRatio / ratio2);\n" +
                "            if(position. y < showRatio || position.y > 1.0 - showRatio)\n" +
                "            {\n" +
                "                position.x = 0.25 + position.x * 0.5;\n" +
                "                position.y = 0.5 * position.y + 0.25;\n" +
                "                position.y = (position.y - showRatio) / (1.0 - 2.0 * showRatio);\n" +
                "                return 0.2 * texture2D(inputImageTexture2, position) +\n" +
                "                0.8 * vec4(0.121, 0.121, 0.121, 1.0) ;\n" +
                "            }\n" +
                "            else\n" +
                "            {\n" +
                "                position.y = (position.y - showRatio) / (1.0 - 2.0 * showRatio);\n" +
                "                return texture2D(inputImageTexture2, position);\n" +
                "            }\n" +
                "        }\n" +
                "        else\n" +
                "        {\n" +
                "            showRatio = 0.5 * (1.0 - showRatio);\n" +
                "            if(position. x < showRatio || position.x > 1.0 - showRatio)\n" +
                "            {\n" +
                "                position.y = 0.25 + position.y * 0.5;\n" +
                "                position.x = 0.5 * position.x + 0.25;\n" +
                "                position.x = (position.x - showRatio) / (1.0 - 2.0 * showRatio);\n" +
                "                return 0.2 * texture2D(inputImageTexture2, position) + 0.8 * vec4(0.121, 0.121, 0.121, 1.0);\n" +
                "            }\n" +
                "            else\n" +
                "            {\n" +
                "                position.x = (position.x - showRatio) / (1.0 - 2.0 * showRatio);\n" +
                "                return texture2D(inputImageTexture2, position);\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "void horizonalScreen()\n" +
                "{\n" +
                "    float mPos = pos;\n" +
                "    vec2 positionToUse = textureCoordinate;\n" +
                "    \n" +
                "    // 分图\n" +
                "    if(positionToUse.x < mPos)  // 画左图 inputImageTexture\n" +
                "    {\n" +
                "        calculateScalarRatio1(canvasRatio * mPos);\n" +
                "        vec2 position = positionToUse / vec2(mPos, 1.0);\n" +
                "        gl_FragColor = getColor(position, 1);\n" +
                "    }\n" +
                "    else // 画右图 inputImageTexture2\n" +
                "    {\n" +
                "        calculateScalarRatio2(canvasRatio * (1.0 - mPos));\n" +
                "        vec2 position = (positionToUse - vec2(mPos, 0.0)) / vec2(1.0 - mPos, 1.0);\n" +
                "        gl_FragColor = getColor(position, 2);\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "void verticalScreen()\n" +
                "{\n" +
                "    float mPos = pos;\n" +
                "    vec2 positionToUse = textureCoordinate;\n" +
                "    \n" +
                "    // 分图\n" +
                "    if(positionToUse.y < mPos)  // 画左图 inputImageTexture\n" +
                "    {\n" +
                "        calculateScalarRatio1(canvasRatio / mPos);\n" +
                "        vec2 position = positionToUse / vec2(1.0, mPos);\n" +
                "        gl_FragColor = getColor(position, 1);\n" +
                "    }\n" +
                "    else // 画右图 inputImageTexture2\n" +
                "    {\n" +
                "        calculateScalarRatio2(canvasRatio / (1.0 - mPos));\n" +
                "        vec2 position = (positionToUse - vec2(0.0, mPos))/ vec2(1.0, 1.0 - mPos);\n" +
                "        gl_FragColor = getColor(position, 2);\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "void PicInPic()\n" +
                "{\n" +
                "    vec2 positionToUse = textureCoordinate;\n" +
                "    float mPos = pos;\n" +
                "    float segment = mPos * 2.0;\n" +
                "    if(segment > 1.0)\n" +
                "    {\n" +
                "        segment = segment - 1.0;\n" +
                "    }\n" +
                "    \n" +
                "    // 分图\n" +
                "    if(positionToUse.x > 1.0 - segment && positionToUse.y > 1.0 - segment)  // 画小图\n" +
                "    {\n" +
                "        vec2 position = (positionToUse - 1.0 + segment) / segment;\n" +
                "        if(mPos <= 0.5)\n" +
                "        {\n" +
                "            gl_FragColor = getFillColor(position, 1);\n" +
                "        }\n" +
                "        else\n" +
                "        {\n" +
                "            gl_FragColor = getFillColor(position, 2);\n" +
                "        }\n" +
                "    }\n" +
                "    else // 画大图\n" +
                "    {\n" +
                "        if(mPos <= 0.5)\n" +
                "        {\n" +
                "            gl_FragColor = getFillColor(positionToUse, 2);\n" +
                "        }\n" +
                "        else\n" +
                "        {\n" +
                "            gl_FragColor = getFillColor(positionToUse, 1);\n" +
                "        }\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    if(mode == 0)\n" +
                "    {\n" +
                "        horizonalScreen();\n" +
                "    }\n" +
                "    else if(mode == 1)\n" +
                "    {\n" +
                "        verticalScreen();\n" +
                "    }\n" +
                "    else if(mode == 2)\n" +
                "    {\n" +
                "        PicInPic();\n" +
                "    }\n" +
                "    else\n" +
                "    {\n" +
                "        horizonalScreen();\n" +
                "    }\n" +
                "}\n"
        /**
         * Positions pass through unchanged, so the vertex buffer must already be in clip space.
         * Only the xy of each texture coordinate is forwarded, as the textureCoordinate that every
         * layout test reads.
         */
        private const val VERTEX_SHADER = "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoord;\n" +
                "\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoord.xy;\n" +
                "}"
    }

    /**
     * Marks mode but carries no list of allowed values, so nothing here limits mode to 0..2.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Mode
}

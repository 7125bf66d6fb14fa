/*
 * Applies a one-pass image adjustment on the GPU. The fragment shader either looks the source
 * colour up in a LUT texture or hard-light blends it with a second texture. It can sharpen by
 * repeating that step on four neighbour texels, then adds a vignette and brightness, and finally
 * mixes the result with the untouched source by intensity. The setters only write shader uniforms
 * and textures, and the init block fills the quad vertices and neutral defaults. A caller supplies
 * the input and second textures and may tune the rest in any order before drawing.
 */
package com.tencent.intoo.story.effect.filter

import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.component.globjects.core.geometry.Vec2
import com.tencent.intoo.component.globjects.core.geometry.Vec3
import com.tencent.intoo.story.effect.timing.QuadVertices

/**
 * The shader sources come from the private companion, whose compile-time constants can be handed
 * to the superclass constructor before any instance field exists.
 */
class ImageFilter : AbstractImageFilter(VERTEX_SHADER, FRAGMENT_SHADER) {

    private companion object Contract {
        /**
         * For each vertex, computes the texture coordinates one texel left, right, above and
         * below, using the step sizes from setInputTexture, plus the sharpening weights. The
         * centre weight is 1 + 4·sharpness and each edge weight is sharpness, so the five weights
         * sum to 1 and flat areas keep their colour; sharpness 0.5 gives centre 3 and edges 0.5.
         */
        internal const val VERTEX_SHADER = "\n" +
                " attribute vec4 position;\n" +
                " attribute vec4 inputTextureCoordinate;\n" +
                " attribute vec4 inputTextureCoordinate2;\n" +
                " uniform float imageWidthFactor;\n" +
                " uniform float imageHeightFactor;\n" +
                " uniform float sharpness;                    // 也就是片元着色器的edgeMultiplier\n" +
                "\n" +
                " varying vec2 textureCoordinate;\n" +
                " varying vec2 textureCoordinate2;\n" +
                " varying vec2 leftTextureCoordinate;\n" +
                " varying vec2 rightTextureCoordinate;\n" +
                " varying vec2 topTextureCoordinate;\n" +
                " varying vec2 bottomTextureCoordinate;\n" +
                " varying float centerMultiplier;\n" +
                " varying float edgeMultiplier;\n" +
                "\n" +
                " uniform lowp vec2 vignetteCenter;\n" +
                " uniform lowp vec3 vignetteColor;\n" +
                " uniform highp\n" +
                " float vignetteStart;\n" +
                " uniform highp float vignetteEnd;\n" +
                "\n" +
                " void main()\n" +
                " {\n" +
                "     gl_Position = position;\n" +
                "     vec2 widthStep = vec2(imageWidthFactor, 0.0);\n" +
                "     vec2 heightStep = vec2(0.0, imageHeightFactor);\n" +
                "\n" +
                "     textureCoordinate = inputTextureCoordinate.xy;\n" +
                "     textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "     leftTextureCoordinate = inputTextureCoordinate.xy - widthStep;\n" +
                "     rightTextureCoordinate = inputTextureCoordinate.xy + widthStep;\n" +
                "     topTextureCoordinate = inputTextureCoordinate.xy + heightStep;\n" +
                "\n" +
                "     bottomTextureCoordinate = inputTextureCoordinate.xy - heightStep;\n" +
                "     centerMultiplier = 1.0 + 4.0 * sharpness;    // 中心权重的计算\n" +
                "     edgeMultiplier = sharpness;                  // 边缘权重\n" +
                " }\n"

        /**
         * The lookup path turns blue into an index from 0 to 63, splits it into a column and row
         * of an 8-by-8 grid, offsets inside that cell by red and green, samples the two cells
         * around the fractional index and blends them; blue 0.5 gives index 31.5, cells (7,3) and
         * (0,4), each weighted 0.5. Hard light compares each channel of the second texture with
         * 0.5 and either doubles the product or inverts the doubled product of the complements.
         * The vignette runs only when end exceeds start, brightness only when nonzero, and
         * sharpening only when the edge weight is positive.
         */
        internal const val FRAGMENT_SHADER = "\n" +
                "     precision highp float;\n" +
                " varying highp vec2 textureCoordinate;        // 纹理坐标\n" +
                " uniform sampler2D inputImageTexture;         // 原始图\n" +
                " uniform sampler2D inputImageTexture2;        // LUT图\n" +
                "\n" +
                " varying highp vec2 leftTextureCoordinate;    // 滤波用的左领域点\n" +
                " varying highp vec2 rightTextureCoordinate;   // 滤波用的右领域点\n" +
                " varying highp vec2 topTextureCoordinate;     // 滤波用的上领域点\n" +
                " varying highp vec2 bottomTextureCoordinate;  // 滤波用的下领域点\n" +
                " varying highp float centerMultiplier;        // 中心权重\n" +
                " varying highp float edgeMultiplier;          // 边缘权重\n" +
                " uniform lowp vec2 vignetteCenter;            // 光晕中心\n" +
                " uniform lowp vec3 vignetteColor;             // 光晕颜色\n" +
                " uniform highp float vignetteStart;           // 光晕最小半径\n" +
                " uniform highp float vignetteEnd;             // 光晕最大半径\n" +
                " uniform lowp float brightness;               // 亮度增强值\n" +
                " uniform lowp float intensity;                // 融合度\n" +
                "\n" +
                "\n" +
                " uniform int mode;\n" +
                "\n" +
                " // 典型的LUT滤镜,\n" +
                " lowp vec4 lookupedColor(vec2 position)\n" +
                " {\n" +
                "     highp vec4 textureColor;\n" +
                "     textureColor = texture2D(inputImageTexture, position);\n" +
                "     highp float blueColor = textureColor.b * 63.0;\n" +
                "     highp vec2 quad1;\n" +
                "     quad1.y = floor(floor(blueColor) / 8.0);\n" +
                "     quad1.x = floor(blueColor) - (quad1.y * 8.0);\n" +
                "     highp vec2 quad2;\n" +
                "     quad2.y = floor(ceil(blueColor) / 8.0);\n" +
                "     quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n" +
                "\n" +
                "     highp vec2 texPos1;\n" +
                "     texPos1.x = (quad1.x * 0.125) + 0.000976562 + (0.123046875 * textureColor.r);\n" +
                "     texPos1.y = (quad1.y * 0.125) + 0.000976562 + (0.123046875 * textureColor.g);\n" +
                "\n" +
                "     highp vec2 texPos2;\n" +
                "     texPos2.x = (quad2.x * 0.125) + 0.000976562 + (0.123046875 * textureColor.r);\n" +
                "     texPos2.y = (quad2.y * 0.125) + 0.000976562 + (0.123046875 * textureColor.g);\n" +
                "\n" +
                "     lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n" +
                "     lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n" +
                "     lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
                "     return newColor;\n" +
                " }\n" +
                "\n" +
                " // 典型的LUT滤镜,\n" +
                " lowp vec4 HardLight(vec2 position)\n" +
                " {\n" +
                "     highp vec4 textureColor1 = texture2D(inputImageTexture, position);\n" +
                "     highp vec4 textureColor2 = texture2D(inputImageTexture2, position);\n" +
                "\n" +
                "     if(textureColor2.r <= 0.5)\n" +
                "     {\n" +
                "         textureColor1.r = textureColor1.r * textureColor2.r * 2.0;\n" +
                "     }\n" +
                "     else\n" +
                "     {\n" +
                "         textureColor1.r = 1.0 - (1.0 - textureColor1.r) * (1.0 - textureColor2.r) * 2.0;\n" +
                "     }\n" +
                "     if(textureColor2.g <= 0.5)\n" +
                "     {\n" +
                "         textureColor1.g = textureColor1.g * textureColor2.g * 2.0;\n" +
                "     }\n" +
                "     else\n" +
                "     {\n" +
                "         textureColor1.g = 1.0 - (1.0 - textureColor1.g) * (1.0 - textureColor2.g) * 2.0;\n" +
                "     }\n" +
                "     if(textureColor2.b <= 0.5)\n" +
                "     {\n" +
                "         textureColor1.b = textureColor1.b * textureColor2.b * 2.0;\n" +
                "     }\n" +
                "     else\n" +
                "     {\n" +
                "         textureColor1.b = 1.0 - (1.0 - textureColor1.b) * (1.0 - textureColor2.b) * 2.0;\n" +
                "     }\n" +
                "     return textureColor1;\n" +
                " }\n" +
                " void main()\n" +
                " {\n" +
                "     // 调用函数，获取LUT滤镜后的值\n" +
                "     lowp vec4 glColor;\n" +
                "     int mMode = mode;\n" +
                "     if(mode == 0)\n" +
                "     {\n" +
                "         glColor = lookupedColor(textureCoordinate);\n" +
                "     }\n" +
                "     else if(mode == 1)\n" +
                "     {\n" +
                "         glColor = HardLight(textureCoordinate);\n" +
                "     }\n" +
                "\n" +
                "     // 根据edgeMultiplier判断是否要进行窗口为5的滤波\n" +
                "     if (edgeMultiplier > 0.0)\n" +
                "     {\n" +
                "         mediump vec3 leftTextureColor = (mode == 1 ? HardLight(leftTextureCoordinate) : lookupedColor(leftTextureCoordinate)).rgb;\n" +
                "         mediump vec3 rightTextureColor = (mode == 1 ? HardLight(rightTextureCoordinate) : lookupedColor(rightTextureCoordinate)).rgb;\n" +
                "\n" +
                "         mediump vec3 topTextureColor = (mode == 1 ? HardLight(topTextureCoordinate) : lookupedColor(topTextureCoordinate)).rgb;\n" +
                "         mediump vec3 bottomTextureColor = (mode == 1 ? HardLight(bottomTextureCoordinate) : lookupedColor(bottomTextureCoordinate)).rgb;\n" +
                "\n" +
                "         glColor = vec4(glColor.rgb * centerMultiplier - (leftTextureColor + rightTextureColor + topTextureColor + bottomTextureColor) * edgeMultiplier, texture2D(inputImageTexture, bottomTextureCoordinate).a);\n" +
                "     }\n" +
                "\n" +
                "     // 增加光晕, 光晕程度与中心点距离、距离范围有关\n" +
                "     if (vignetteEnd > vignetteStart)\n" +
                "     {\n" +
                "         lowp float d = distance(textureCoordinate, vec2(vignetteCenter.x, vignetteCenter.y));\n" +
                "         lowp float percent = smoothstep(vignetteStart, vignetteEnd, d);\n" +
                "         glColor = vec4(mix(glColor.rgb, vignetteColor, percent), glColor.a);\n" +
                "     }\n" +
                "\n" +
                "     // 增加亮度\n" +
                "     if (brightness != 0.0)\n" +
                "     {\n" +
                "         glColor = vec4(glColor.rgb + brightness, glColor.w);\n" +
                "     }\n" +
                "\n" +
                "     // 最后的融合\n" +
                "     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     gl_FragColor = mix(textureColor, glColor, intensity);\n" +
                " }\n"
    }

    /**
     * Vertex attributes for the full-screen quad; init gives both coordinate sets the same normal
     * coordinates.
     */
    private val positionAttr = shaderParamFactory.attribute("position")
    private val inputTextureCoordinateAttr = shaderParamFactory.attribute("inputTextureCoordinate")
    private val inputTextureCoordinate2Attr = shaderParamFactory.attribute("inputTextureCoordinate2")

    /**
     * Texel step sizes read by the vertex shader, written by setInputTexture as 1/width and
     * 1/height.
     */
    private val imageWidthFactor = shaderParamFactory.floatUniform("imageWidthFactor")
    private val imageHeightFactor = shaderParamFactory.floatUniform("imageHeightFactor")
    private val sharpness = shaderParamFactory.floatUniform("sharpness")
    /**
     * Sampler for the source image; the shader reads it for the filter input and again as the base
     * of the final blend.
     */
    private val inputImageTexture = shaderParamFactory.textureSampler("inputImageTexture")
    /**
     * Sampler for the second texture, read as a LUT in mode 0 and as the hard-light overlay,
     * sampled at the same coordinate, in mode 1.
     */
    private val inputImageTexture2 = shaderParamFactory.textureSampler("inputImageTexture2")
    private val vignetteCenter = shaderParamFactory.vec2Uniform("vignetteCenter")
    private val vignetteColor = shaderParamFactory.vec3Uniform("vignetteColor")
    private val vignetteStart = shaderParamFactory.floatUniform("vignetteStart")
    private val vignetteEnd = shaderParamFactory.floatUniform("vignetteEnd")
    private val brightness = shaderParamFactory.floatUniform("brightness")
    /**
     * Holds a 0 to 1 fraction; setIntensity converts from percent.
     */
    private val intensity = shaderParamFactory.floatUniform("intensity")
    /**
     * Chooses the colour path in the fragment shader: 0 for the LUT lookup, 1 for hard light.
     */
    private val mode = shaderParamFactory.intUniform("mode")

    /**
     * Kotlin runs property initializers and this block in declaration order, so the handles above
     * already exist when the setters run; moving this block above them would call setters on
     * unassigned fields. The defaults leave sharpening, vignette and brightness off, select the
     * LUT path and set intensity to 75%.
     */
    init {
        positionAttr.setVertices(QuadVertices.POSITIONS)
        inputTextureCoordinateAttr.setVertices(QuadVertices.Normal.COORDINATES)
        inputTextureCoordinate2Attr.setVertices(QuadVertices.Normal.COORDINATES)
        setBrightness(0.0f)
        // Start equal to end makes the shader skip the vignette; the centre is the middle of the
        // texture.
        setVignette(
                center = Vec2(0.5f, 0.5f),
                color = Vec3.ZERO,
                start = 0f,
                end = 0f
        )
        // Lies inside setIntensity's 0 to 100 range and gives a blend factor of 0.75.
        setIntensity(75)
        setMode(0)
        setSharpness(0f)
    }

    /**
     * Binds the source image and derives the neighbour step from its size; for an image 1080 wide
     * the horizontal step is about 0.000926. A zero width or height gives an infinite float step
     * rather than an exception.
     */
    override fun setInputTexture(input: Texture, width: Int, height: Int) {
        inputImageTexture.setTexture(input)
        // One texel step, used by the vertex shader to sample the neighbours for sharpening
        imageWidthFactor.setValue(1f / width)
        imageHeightFactor.setValue(1f / height)
    }

    /**
     * This binds the second sampler; in hard-light mode the texture acts as an overlay image
     * rather than a LUT.
     */
    override fun setLutTexture(lut: Texture) {
        inputImageTexture2.setTexture(lut)
    }

    /**
     * Start and end are distances from the centre in texture coordinates, and smoothstep ramps
     * from the image colour to the vignette colour between them. With centre (0.5, 0.5), start 0.3
     * and end 0.7, a corner at about 0.71 takes the full vignette colour and the centre stays
     * untouched.
     */
    override fun setVignette(center: Vec2, color: Vec3, start: Float, end: Float) {
        vignetteCenter.setValue(center)
        vignetteColor.setValue(color)
        vignetteStart.setValue(start)
        vignetteEnd.setValue(end)
    }

    /**
     * Zero or negative values skip the shader's neighbour pass, which runs only for an edge weight
     * above 0.
     */
    override fun setSharpness(sharpnessValue: Float) {
        sharpness.setValue(sharpnessValue)
    }

    /**
     * The value is added to each RGB channel after the vignette, and 0 skips the step; the shader
     * does not clamp the sum.
     */
    override fun setBrightness(brightnessValue: Float) {
        brightness.setValue(brightnessValue)
    }

    /**
     * Takes a percent and stores a fraction for the final mix between the source and the filtered
     * colour; 0 yields the source, 100 the filtered result.
     */
    override fun setIntensity(intensityValue: Int) {
        // Out-of-range values throw IllegalArgumentException before the uniform is written, so the
        // previous intensity stays.
        require(0 <= intensityValue && intensityValue <= 100) { "intensity should in range [0, 100], now is $intensityValue" }
        intensity.setValue(intensityValue / 100f)
    }

    /**
     * The value is passed through unchecked; the shader's branches test for 0 and 1.
     */
    override fun setMode(modeValue: Int) {
        mode.setValue(modeValue)
    }
}

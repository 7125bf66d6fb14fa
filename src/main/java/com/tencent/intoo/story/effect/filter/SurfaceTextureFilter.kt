/*
 * Draws an external OES texture onto a quad. Vertex positions go through an mvp matrix, and
 * texture coordinates go through a transform that the caller supplies. Before a draw, setTexture
 * supplies the texture, that transform, and an mvp built from the rotation and crop values.
 * setFlip changes the texture coordinates rather than the matrices.
 */
package com.tencent.intoo.story.effect.filter

import android.opengl.Matrix
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.filter.EffectFilter
import com.tencent.intoo.story.effect.timing.QuadVertices

class SurfaceTextureFilter : EffectFilter(
    "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nuniform mat4 transform;\nuniform mat4 mvp;\nvoid main()\n{\ngl_Position = mvp * position;\ntextureCoordinate = (transform * vec4(inputTextureCoordinate.x, inputTextureCoordinate.y, 0.0, 1.0)).xy;\n}",
    "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES sTexture;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, textureCoordinate.xy);\n}"
) {
    private val mTextureParam = ShaderParamFactory.uniformTexture("sTexture")
    private val mTransformParam = ShaderParamFactory.uniformMatrix4f("transform")
    private val mMVP = ShaderParamFactory.uniformMatrix4f("mvp")

    private val mMVPMatrix = FloatArray(16)

    init {
        setFlip(flipX = false, flipY = false)
    }

    fun setFlip(flipX: Boolean = false, flipY: Boolean = false) {
        // flipY is inverted before it reaches QuadVertices, so the default call from init passes
        // true for the vertical flag.
        setTextureCoordinates(QuadVertices.getTextureCoordinates(0, flipX, !flipY))
    }

    /**
     * Flipping is only done through setFlip, and this override always throws.
     */
    public override fun setFlipped(flipped: Boolean) {
        throw UnsupportedOperationException()
    }

    fun setTexture(
        texture: Texture,
        stMatrix: FloatArray,
        rotation: Int = 0,
        cropWidth: Float = 1.0f,
        cropHeight: Float = 1.0f,
        xOffset: Float = 0f,
        yOffset: Float = 0f
    ) {
        mTextureParam.setTexture(texture)
        mTransformParam.setMatrix(stMatrix)

        // The mvp is rebuilt from identity on every call, so rotation and crop from an earlier
        // call never carry over.
        Matrix.setIdentityM(mMVPMatrix, 0)
        if (rotation != 0) {
            // android顺时针旋转 ，gl是逆时针旋转
            Matrix.setRotateM(mMVPMatrix, 0, rotation.toFloat(), 0.0f, 0.0f, -1.0f)
        }
        if (cropWidth != 1.0f || cropHeight != 1.0f) {
            var sw = Math.max(cropWidth, 0.01f)
            var sh = Math.max(cropHeight, 0.01f)
            val scaleX = 1.0f / sw
            val scaleY = 1.0f / sh
            // Translating and then scaling gives R·T·S, so vertices are scaled first. For example,
            // with cropWidth 0.5 and xOffset 0.25, scaleX is 2 and the x shift is 2-1-1 = 0. The
            // quad then spans -2..2, so the visible -1..1 shows the texture band 0.25..0.75. The
            // 0.01 floor caps the scale at 100.
            Matrix.translateM(
                mMVPMatrix,
                0,
                scaleX - 1.0f - xOffset / sw * 2.0f,
                scaleY - 1.0f - yOffset / sh * 2.0f,
                0.0f
            )
            Matrix.scaleM(mMVPMatrix, 0, scaleX, scaleY, 1.0f)
        }
        mMVP.setMatrix(mMVPMatrix)
    }
}

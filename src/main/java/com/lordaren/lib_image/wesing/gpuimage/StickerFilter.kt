/*
 * Overlays a bitmap sticker onto a frame inside a rectangle given in normalized texture
 * coordinates. A setSticker overload stores the bitmap with an explicit position, or derives one
 * from a corner alignment. drawFrame later turns the pending bitmap into a GL texture and recycles
 * the bitmap. The filter pass runs only once a sticker texture exists; before that the input
 * texture is returned untouched. The shader adds the sticker color to the source color inside the
 * rectangle, and release frees the sticker texture.
 */
package com.lordaren.lib_image.wesing.gpuimage

import android.graphics.Bitmap
import android.graphics.PointF
import android.opengl.GLES20
import com.lordaren.lib_image.wesing.util.GlUtil
import java.nio.FloatBuffer

/**
 * 贴图操作类
 */
class StickerFilter : FBOFilter(
    "attribute vec4 position;\n" +
    "attribute vec4 inputTextureCoord;\n" +
    "\n" +
    "varying vec2 textureCoord;\n" +
    "\n" +
    "void main() {\n" +
    "    gl_Position = position;\n" +
    "    textureCoord = inputTextureCoord.xy;\n" +
    "}",
    FRAGMENT
) {

    private var stickerBitmap: Bitmap? = null
    /**
     * Single-element array so it can be passed straight to glDeleteTextures; -1 means no sticker
     * texture exists yet.
     */
    private var stickerTexture = intArrayOf(-1)
    private var stickerPosition = PointF(0.0f, 0.0f)
    private var stickerSize = PointF(0.0f, 0.0f)

    /**
     * Keeps a reference to the given PointF objects, not copies, and the upload is deferred to the
     * next drawFrame.
     */
    fun setSticker(bitmap: Bitmap, size: PointF, position: PointF) {
        stickerBitmap = bitmap
        this.stickerPosition = position
        this.stickerSize = size
    }

    /**
     * Size and position are fractions of the frame. For example, size (0.25, 0.2) with
     * BOTTOM_RIGHT places the sticker at (0.75, 0.8), flush with both far edges. The coordinates
     * are written into the existing stickerPosition object, which may be the instance passed to
     * the other overload.
     */
    fun setSticker(bitmap: Bitmap, size: PointF, alignMode: AlignMode) {
        this.stickerBitmap = bitmap
        this.stickerSize = size
        val remainWidth = 1f - this.stickerSize.x
        val remainHeight = 1f - this.stickerSize.y
        when (alignMode) {
            AlignMode.TOP_LEFT     -> { this.stickerPosition.x = 0.0f;           this.stickerPosition.y = 0.0f }
            AlignMode.TOP_RIGHT    -> { this.stickerPosition.x = remainWidth;    this.stickerPosition.y = 0.0f }
            AlignMode.BOTTOM_LEFT  -> { this.stickerPosition.x = 0.0f;           this.stickerPosition.y = remainHeight }
            AlignMode.BOTTOM_RIGHT -> { this.stickerPosition.x = remainWidth;    this.stickerPosition.y = remainHeight }
            else                   -> { this.stickerPosition.x = 0.0f;           this.stickerPosition.y = 0.0f }
        }
    }

    /**
     * The pending bitmap is consumed here so texture creation happens on the thread issuing GL
     * calls. Any previous texture is deleted first to avoid leaking it. The bitmap is recycled, so
     * callers must not reuse it after setSticker.
     */
    override fun drawFrame(textureId: Int): Int {
        stickerBitmap?.let {
            if (stickerTexture[0] != -1) {
                GLES20.glDeleteTextures(stickerTexture.size, stickerTexture, 0)
                stickerTexture[0] = -1
            }
            stickerTexture[0] = GlUtil.createTextureFromBitmap(GLES20.GL_TEXTURE_2D, it)
            it.recycle()
            stickerBitmap = null
        }
        return if (stickerTexture[0] == -1) { textureId } else { super.drawFrame(textureId) }
    }

    override fun onBindGlslValueInGL(mProgram: Int, textureId: Int, vertexBuffer: FloatBuffer?, textureCoords: FloatBuffer?) {
        super.onBindGlslValueInGL(mProgram, textureId, vertexBuffer, textureCoords)

        val stHandle = GLES20.glGetUniformLocation(mProgram, "stickerTexture")
        // The sticker uses texture unit 1, and the sampler uniform must be set to that same unit
        // index.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, stickerTexture[0])
        GLES20.glUniform1i(stHandle, 1)

        GLES20.glUniform2f(
            GLES20.glGetUniformLocation(mProgram, "stickerSize"),
            this.stickerSize.x,
            this.stickerSize.y
        )
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "stickerPosition"),
            this.stickerPosition.x,
            this.stickerPosition.y
        )
    }

    override fun release() {
        super.release()
        GLES20.glDeleteTextures(stickerTexture.size, stickerTexture, 0)
        stickerTexture[0] = -1
    }

    /**
     * stickerCoord maps the sticker rectangle to [0,1]. With position (0.75,0) and size
     * (0.25,0.25), texel (0.8,0.1) gives (0.2,0.4). step makes inside.x*inside.y 1 only when both
     * coordinates are within range, and the sticker color is then added to the source color rather
     * than alpha-blended.
     */
    companion object {
        // 贴纸
        private const val FRAGMENT =
            "\n" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoord;       // 纹理坐标\n" +
            "uniform sampler2D inputTexture;        // 原始图\n" +
            "uniform sampler2D stickerTexture;     // 贴图\n" +
            "uniform highp vec2 stickerPosition;   // 贴图开始位置\n" +
            "uniform highp vec2 stickerSize;       // 贴图大小\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 stickerCoord = (textureCoord - stickerPosition) / stickerSize;\n" +
            "    vec2 inside = step(vec2(0.0), stickerCoord) * step(stickerCoord, vec2(1.0));\n" +
            "    gl_FragColor = texture2D(inputTexture, textureCoord) + inside.x * inside.y * texture2D(stickerTexture, stickerCoord);\n" +
            "}\n"
    }
}

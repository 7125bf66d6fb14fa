package com.tencent.intoo.component.globjects.core

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.GLUtils
import com.tencent.intoo.effect.core.utils.compact.Size

/**
 * A GL texture object: a texture name and the target it is bound to.
 * Texture() and Texture(target) create a new name; Texture(id, target) wraps one made elsewhere.
 */
class Texture(val id: Int, @JvmField val target: Int) {

    @JvmOverloads
    constructor(target: Int = GLES20.GL_TEXTURE_2D) : this(createTextureName(target), target)

    private var released = false

    fun upload(bitmap: Bitmap) {
        uploadBitmap(this, bitmap)
    }

    /** Uploads a drawable resource; returns the texture with the bitmap's width and height. */
    fun loadResource(resources: Resources, drawableId: Int): Triple<Texture, Int, Int> {
        val bitmap = BitmapFactory.decodeResource(resources, drawableId)
            ?: return Triple(this, 0, 0)
        upload(bitmap)
        val result = Triple(this, bitmap.width, bitmap.height)
        bitmap.recycle()
        return result
    }

    fun createSurfaceTexture(): SurfaceTexture = SurfaceTexture(id)

    fun release() {
        if (!released) {
            released = true
            GLES20.glDeleteTextures(1, intArrayOf(id), 0)
        }
    }

    override fun toString(): String = "Texture(id=$id, target=$target)"

    companion object {
        private fun createTextureName(target: Int): Int {
            val names = IntArray(1)
            GLES20.glGenTextures(1, names, 0)
            GLES20.glBindTexture(target, names[0])
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            return names[0]
        }

        @JvmStatic
        fun uploadBitmap(texture: Texture, bitmap: Bitmap) {
            GLES20.glBindTexture(texture.target, texture.id)
            GLUtils.texImage2D(texture.target, 0, bitmap, 0)
        }

        /** Decodes the image file into the texture; returns its size, or null when it can't be read. */
        @JvmStatic
        fun loadImage(texture: Texture, path: String): Size? {
            val bitmap = BitmapFactory.decodeFile(path) ?: return null
            uploadBitmap(texture, bitmap)
            val size = Size(bitmap.width, bitmap.height)
            bitmap.recycle()
            return size
        }
    }
}

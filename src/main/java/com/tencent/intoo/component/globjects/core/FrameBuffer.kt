package com.tencent.intoo.component.globjects.core

import android.opengl.GLES20
import com.tencent.intoo.component.globjects.core.utils.createFramebuffer
import com.tencent.intoo.component.globjects.core.utils.deleteFramebuffer

/**
 * A GL framebuffer object that renders into an attached texture.
 */
class FrameBuffer {
    val id: Int = createFramebuffer()

    /** Binds this framebuffer with the texture as its colour attachment and sets the viewport to the size. */
    fun attachTexture(texture: Texture, width: Int, height: Int) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id)
        GLES20.glBindTexture(texture.target, texture.id)
        GLES20.glTexImage2D(texture.target, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            texture.target, texture.id, 0)
        GLES20.glViewport(0, 0, width, height)
    }

    fun unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    fun release() {
        deleteFramebuffer(id)
    }
}

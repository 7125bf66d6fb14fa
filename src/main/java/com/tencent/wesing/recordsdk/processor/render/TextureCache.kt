package com.tencent.wesing.recordsdk.processor.render

import android.opengl.GLES20
import com.tencent.intoo.component.globjects.core.Texture

class TextureCache {
    companion object {
        /**
         * Private and never pruned, so it keeps one entry for each distinct id requested.
         */
        private val textures = ArrayList<Texture>()

        // Returns the cached 2D texture for the id, creating and caching it on first use.
        @JvmStatic
        fun get(id: Int): Texture {
            // Linear scan by id, so cost grows with cache size.
            var texture = textures.firstOrNull { it.id == id }
            if (texture == null) {
                texture = Texture(id, GLES20.GL_TEXTURE_2D)
                textures.add(texture)
            }
            return texture
        }
    }
}

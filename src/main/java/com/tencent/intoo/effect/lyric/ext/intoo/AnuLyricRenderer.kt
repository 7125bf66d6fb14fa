/*
 * Drives an inner LyricRenderer through a three-state lifecycle (0, 1, 2) and feeds it sentences
 * through an AnuLyricProvider built on the given texture layout. glInit must be called first, and
 * only from state 0. Configs are accepted only in state 1, and a config's style reaches the
 * provider before its effect reaches the renderer. Rendering and texture setup pass straight
 * through to the inner renderer.
 */
package com.tencent.intoo.effect.lyric.ext.intoo

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.render.BaseRenderer
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.lyric.LyricRenderer
import com.tencent.intoo.effect.lyric.ext.intoo.impl.AnuLyricConfigImpl
import com.tencent.intoo.effect.lyric.ext.intoo.layout.system.SystemLayout

open class AnuLyricRenderer(private val layout: ILyricTextureLayout = SystemLayout()) : BaseRenderer() {
    private val renderer = LyricRenderer()
    private val lyricProvider = AnuLyricProvider(layout)

    /**
     * The provider is wired once at construction, so setLyric calls made before glInit still reach
     * the renderer.
     */
    init {
        renderer.setLyricSentenceProvider(lyricProvider)
    }

    override fun glInit() {
        // A second glInit, or one after release, throws because state is no longer 0.
        if (state != 0) {
            throw IllegalStateException("can not perform action, require ${toReadableString(0)} but is ${toReadableString(state)}")
        }
        transferStateTo(1)
        super.glInit()
        renderer.glInit()
    }

    override fun glRelease() {
        // only an initialized renderer gets released
        if (state == 1) {
            transferStateTo(2)
            super.glRelease()
            renderer.glRelease()
        }
    }

    /**
     * Delegates without any state check.
     */
    override fun glRender(presentationTimeMs: Long) = renderer.glRender(presentationTimeMs)

    fun glSetOutputTexture(output: Texture, size: Size) {
        renderer.glSetOutputTexture(output, size)
    }

    fun glSetInputTexture(input: Texture) {
        renderer.glSetInputTexture(input)
    }

    /**
     * Returns -2 outside state 1 and -1 for a config that is not an AnuLyricConfigImpl; otherwise
     * it returns 0. A null config clears the effect and leaves the provider's style as it was.
     */
    fun glSetConfig(config: AnuLyricConfig?) : Int {
        if (state != 1) {
            return -2
        }
        if (config == null) {
            renderer.glSetLyricEffect(null)
            return 0
        }
        if (config !is AnuLyricConfigImpl) {
            LogUtil.w("AnuLyricRenderer", "invalid config type")
            return -1
        }
        lyricProvider.setStyleConfig(
            config.style,
            config.batchCount,
            config.maxRatio,
            config.direction
        )
        renderer.glSetLyricEffect(config.effectConfig)

        return 0
    }

    fun setLyric(sentences: List<LyricSentence>) {
        lyricProvider.setLyric(sentences)
    }
}

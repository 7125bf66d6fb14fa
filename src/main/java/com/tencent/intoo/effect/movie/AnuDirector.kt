/*
 * Declares what callers need to play a script. usingScript reports its result through the
 * callback, either success or an error code. Playback is then started, paused and sought through
 * the other calls. The companion gives the only implementation, driven by the clock passed in.
 */
package com.tencent.intoo.effect.movie

import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.movie.impl.AnuDirectorImpl
import com.tencent.intoo.story.effect.timing.Clock

/**
 * Plays a script into an output texture: the gl* calls run on the GL thread, the others on any.
 */
abstract class AnuDirector {
    abstract fun glInit()

    abstract fun glRender()

    abstract fun glRelease()

    abstract fun setOutputTexture(texture: Texture)

    abstract fun setRenderSize(width: Int, height: Int)

    abstract fun usingScript(script: AnuScript?, callback: UsingScriptCallback)

    abstract fun startPreview()

    abstract fun pausePreview()

    abstract fun seekToCurrent(currentMs: Long)

    abstract fun getCurrentPositionMs(): Long

    abstract fun getTotalDurationMs(): Long

    abstract fun getScriptEditor(): AnuScriptEditor?

    interface UsingScriptCallback {
        fun onSuccess()

        fun onError(@UsingScriptError errorCode: Int)
    }

    companion object {
        /**
         * Each call builds a new director on the clock it is given.
         */
        @JvmStatic
        fun create(clock: Clock): AnuDirector = AnuDirectorImpl(clock)
    }
}

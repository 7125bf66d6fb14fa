/*
 * Wraps two directors, the MediaPlayer-based AnuDirectorCompat and one from AnuDirector.create,
 * and forwards playback and rendering calls to whichever setImpl selected. GL setup, release and
 * the output texture go to both, so either is initialized when chosen. getRealTextureId says which
 * texture holds the rendered frame for the current choice.
 */
package com.tencent.wesing.recordsdk.videoplayer

import android.os.Build
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.movie.AnuDirector
import com.tencent.intoo.effect.movie.AnuScript
import com.tencent.intoo.effect.movie.AnuScriptEditor
import com.tencent.intoo.story.effect.timing.SystemClock2

class AnuDirectorMix : AnuDirector() {
    private val anuDirectorCompat = AnuDirectorCompat()
    private val anuDirector: AnuDirector = AnuDirector.create(SystemClock2())

    /**
     * Until setImpl is called, every forwarded call goes to the compat director.
     */
    private var anuDirectorImpl: AnuDirector = anuDirectorCompat

    private var outputTextureId = 0

    /**
     * true picks compat and false the created director; with null the API level decides, e.g. API
     * 19 gets compat and API 21 or above gets the created director.
     */
    fun setImpl(isUseCompat: Boolean? = null) {
        anuDirectorImpl = when {
            isUseCompat == true -> {
                anuDirectorCompat
            }
            isUseCompat == false -> {
                anuDirector
            }
            else -> {
                when {
                    Build.VERSION.SDK_INT >= 21 -> {
                        anuDirector
                    }
                    else -> {
                        anuDirectorCompat
                    }
                }
            }
        }
    }

    override fun glInit() {
        anuDirector.glInit()
        anuDirectorCompat.glInit()
    }

    override fun glRelease() {
        anuDirector.glRelease()
        anuDirectorCompat.glRelease()
    }

    override fun setOutputTexture(texture: Texture) {
        // Both directors receive the texture; the id is kept for getRealTextureId when the created
        // director is active.
        anuDirector.setOutputTexture(texture)
        anuDirectorCompat.setOutputTexture(texture)

        outputTextureId = texture.id
    }

    /**
     * The script goes only to the current director, so after a later setImpl the other one has no
     * script loaded.
     */
    override fun usingScript(script: AnuScript?, callback: UsingScriptCallback) {
        anuDirectorImpl.usingScript(script, callback)
    }

    override fun getCurrentPositionMs() = anuDirectorImpl.getCurrentPositionMs()

    override fun getScriptEditor(): AnuScriptEditor? {
        return anuDirectorImpl.getScriptEditor()
    }

    override fun getTotalDurationMs() = anuDirectorImpl.getTotalDurationMs()

    override fun glRender() {
        anuDirectorImpl.glRender()
    }

    override fun seekToCurrent(currentMs: Long) {
        anuDirectorImpl.seekToCurrent(currentMs)
    }

    override fun setRenderSize(width: Int, height: Int) {
        anuDirectorImpl.setRenderSize(width, height)
    }

    override fun startPreview() {
        anuDirectorImpl.startPreview()
    }

    override fun pausePreview() {
        anuDirectorImpl.pausePreview()
    }

    /**
     * The compat director draws into its own filter texture, so its id is returned; otherwise the
     * frame is in the texture passed to setOutputTexture.
     */
    fun getRealTextureId(): Int {
        return when (val impl = anuDirectorImpl) {
            is AnuDirectorCompat -> impl.outputTextureId
            else -> outputTextureId
        }
    }
}

/*
 * Plays one video file with MediaPlayer in place of a script renderer. The decoder writes into an
 * external OES texture through a SurfaceTexture, and each frame is copied into an ordinary texture
 * by SurfaceTextureFilter. Both usingScript, which takes the path from the first timeline asset,
 * and glInit call initPlayer. Preparation starts only once both the path and the SurfaceTexture
 * exist, so the two calls may come in either order. A coroutine on the main thread polls the
 * shared isPlayerReady and isPlayerFailed flags to report the outcome, and glRender needs glInit
 * to have run first because it reads the lateinit texture.
 */
package com.tencent.wesing.recordsdk.videoplayer

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.opengl.GLES11Ext
import android.view.Surface
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.movie.AnuDirector
import com.tencent.intoo.effect.movie.AnuScript
import com.tencent.intoo.effect.movie.AnuScriptEditor
import com.tencent.intoo.effect.movie.impl.AnuScriptImpl
import com.lordaren.lib_image.wesing.gpuimage.SurfaceTextureFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class AnuDirectorCompat : AnuDirector(), CoroutineScope {
    companion object {
        private const val TAG = "AnuDirectorCompat"
    }

    private var path: String? = null

    /**
     * Both flags are cleared by each usingScript call and set only by initPlayer; the position
     * getters also read isPlayerReady.
     */
    private var isPlayerReady = false
    private var isPlayerFailed = false

    private var surface: SurfaceTexture? = null
    private lateinit var texture: Texture
    private var outputTexture: Texture? = null

    /**
     * The coroutine launched in usingScript runs on this main-thread scope, so its 10 ms polling
     * never blocks the caller.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val player = MediaPlayer()
    private val surfaceTextureFilter = SurfaceTextureFilter()

    /**
     * Holds the texture id returned by the filter's last draw, and stays 0 until glRender has run.
     */
    var outputTextureId: Int = 0
        private set

    private var size = Size(0, 0)

    override fun usingScript(script: AnuScript?, callback: UsingScriptCallback) {
        LogUtil.i(TAG, "usingScript")
        val usingScript = script as? AnuScriptImpl ?: return
        isPlayerReady = false
        isPlayerFailed = false

        // Only the first asset is played. An empty timeline prepares the earlier path again, and
        // with no earlier path it is reported as an error.
        val assets = usingScript.timeline.assets.takeIf { it.isNotEmpty() }

        if (assets != null) {
            path = assets[0].path
            LogUtil.i(TAG, "usingScript path $path")
        } else if (path == null) {
            isPlayerFailed = true
        }
        initPlayer()

        // Wait until the player has been prepared, then prime it and report readiness; a player
        // that could not be prepared is reported as an error.
        launch {
            while (!isPlayerReady) {
                if (isPlayerFailed) {
                    callback.onError(1)
                    return@launch
                }
                delay(10)
            }
            LogUtil.i(TAG, "usingScript init finish")
            // Starting and then pausing leaves the player Paused rather than Prepared before
            // onSuccess is reported.
            player.start()
            player.pause()
            callback.onSuccess()
        }
    }

    /**
     * No editor is offered, so callers get null.
     */
    override fun getScriptEditor(): AnuScriptEditor? = null

    override fun glInit() {
        texture = Texture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES)
        // The SurfaceTexture wraps the OES texture id, and doInitPlayer later points the player's
        // output at it.
        surface = SurfaceTexture(texture.id)
        LogUtil.i(TAG, "glInit surface $surface")
        initPlayer()
    }

    override fun glRelease() {
        surface?.release()
        player.release()
        surfaceTextureFilter.release()
    }

    override fun startPreview() {
        LogUtil.i(TAG, "startPreview surface ready isPlayerReady $isPlayerReady")
        if (isPlayerReady) {
            LogUtil.i(TAG, "startPreview start")
            player.start()
        }
    }

    private fun initPlayer() {
        LogUtil.i(TAG, "initPlayer $path $surface")
        // If either value is still missing, neither flag is set and the wait in usingScript keeps
        // polling until the other call prepares the player.
        val path = path ?: return
        val surface = surface ?: return

        // Up to three attempts, with 10 ms and then 100 ms pauses that block the calling thread;
        // the third failure sets isPlayerFailed.
        if (!doInitPlayer(path, surface)) {
            Thread.sleep(10)
            LogUtil.w(TAG, "initPlayer try second time")
            if (!doInitPlayer(path, surface)) {
                Thread.sleep(100)
                LogUtil.w(TAG, "initPlayer try third time")
                if (!doInitPlayer(path, surface)) {
                    LogUtil.e(TAG, "initPlayer try third time failed!")
                    isPlayerFailed = true
                    return
                }
            }
        }

        // This is set once an attempt has succeeded; isPlayerFailed is set once all have failed.
        // Either ends the wait in usingScript.
        isPlayerReady = true
    }

    private fun doInitPlayer(
        path: String,
        surface: SurfaceTexture
    ): Boolean {
        LogUtil.i(TAG, "doInitPlayer $path $surface")
        return try {
            with(player) {
                // reset returns the reused player to Idle, which lets setDataSource be called
                // again after an earlier preparation.
                reset()
                setDataSource(path)
                // Audio is muted; only the decoded frames are used.
                setVolume(0f, 0f)
                setSurface(Surface(surface))
                // prepare is synchronous, so success here means the player is Prepared when true
                // is returned.
                prepare()
            }
            LogUtil.i(TAG, "doInitPlayer success")
            true
        } catch (ex: Exception) {
            LogUtil.w(TAG, "doInitPlayer failed", ex)
            false
        }
    }

    override fun glRender() {
        // updateTexImage latches the newest decoded frame, and its transform matrix is handed to
        // the filter so the frame is sampled in the right orientation.
        surface?.updateTexImage()
        surface?.getTransformMatrix(surfaceTextureFilter.textureMatrix)
        // Output is fixed at 480x480 and flipped vertically, whatever size setRenderSize stored.
        surfaceTextureFilter.setOutputSize(480, 480)
        surfaceTextureFilter.setFlipVertical(true)
        outputTextureId = surfaceTextureFilter.draw(texture.id)
    }

    override fun pausePreview() {
        if (player.isPlaying) {
            player.pause()
        }
    }

    override fun seekToCurrent(currentMs: Long) {
        // Milliseconds are narrowed to Int because MediaPlayer.seekTo takes an Int.
        player.seekTo(currentMs.toInt())
    }

    override fun setOutputTexture(texture: Texture) {
        outputTexture = texture
    }

    override fun setRenderSize(width: Int, height: Int) {
        size = Size(width, height)
    }

    override fun getCurrentPositionMs(): Long {
        // Before preparation, or when the player throws, callers get 0 rather than an exception.
        if (!isPlayerReady) return 0L
        return try {
            // 这里可能会有异常 IllegalStateException
            player.currentPosition.toLong()
        } catch (e: Exception) {
            0
        }
    }

    override fun getTotalDurationMs(): Long {
        if (!isPlayerReady) return 0L
        return try {
            // 这里可能会有异常 IllegalStateException
            player.duration.toLong()
        } catch (e: Exception) {
            0
        }
    }
}

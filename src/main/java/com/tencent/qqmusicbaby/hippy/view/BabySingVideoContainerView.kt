/*
 * A FrameLayout that hosts a TextureView and drives a QQMusicBabyVideoPlayer onto its surface.
 * Public controls such as play, pause, seek and stop post messages to a Handler, which applies
 * them to the player one at a time in arrival order. Play requests only start playback once the
 * texture surface exists. When the surface is destroyed, the position is saved and the player
 * stopped. When a new surface arrives, the last uri is replayed and sought to that position. Video
 * size reports reset ratio and resize the TextureView, and registered StatusCallbacks receive
 * surface and render events.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.graphics.Outline
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.framework.utils.ScreenUtil
import com.tencent.qqmusic.framework.videoplayer.QQMusicBabyVideoPlayer
import dordara.wave.MediaPlayerListener
import dordara.wave.PlaybackException
import java.io.File

class BabySingVideoContainerView : FrameLayout, TextureView.SurfaceTextureListener,
        QQMusicBabyVideoPlayer.OnRenderStateChangedListener,
        QQMusicBabyVideoPlayer.OnVideoSizeChangedListener, MediaPlayerListener {

    companion object {
        private const val TAG = "BabySingVideoContainerView"
        private const val MSG_PLAY = 1 // 播放
        private const val MSG_PAUSE = 2 // 暂停
        private const val MSG_RESUME = 3 // 继续
        private const val MSG_SEEK = 4 // seek
        private const val MSG_STOP = 5 // stop
        private const val MSG_RELEASE = 6 // release
        private const val MSG_PLAY_FILE = 7
        private const val MSG_SILENT = 8 // 设置静音
        private const val MSG_SEEK_FRAME = 9 // seek一下并保证能显示帧
        private const val MSG_RESUME_FRAME = 10 // 继续,稍后暂停以显示一帧
    }

    /**
     * Built in init with a DisplayCreator that returns surface!!, so it throws if the player asks
     * for a display before onSurfaceTextureAvailable has set a surface; the isSurfaceAvailable
     * checks in the handler keep play calls behind that point.
     */
    private val videoPlayer: QQMusicBabyVideoPlayer
    private lateinit var textureView: TextureView

    private var surface: Surface? = null

    private var portraitLayoutWidth: Int = 0

    private var portraitLayoutHeight: Int = 0

    /**
     * Last seek target; getCurPosition reports it while the player's own position still lags
     * behind it, and it is cleared on catch-up and on every new play.
     */
    private var seekPosition: Long = 0 // 如果 > 当前位置则返回 seekPosition,做起seek后出问题的保护
    /**
     * Set when the surface is destroyed; a value above 0 makes the next available surface replay
     * uri and seek back here, then it is reset to 0.
     */
    private var pausedCurPosition: Long = 0 // 用来恢复播放

    // 播放的文件路径
    var uri: Uri? = null
    /**
     * Gates MSG_PLAY and MSG_PLAY_FILE: requests arriving without a surface are not queued for
     * later, though MSG_PLAY still records uri.
     */
    private var isSurfaceAvailable: Boolean = false
    /**
     * Assigning a different creator immediately builds a new Surface from it, which the player's
     * own creator then hands out; assigning the same creator again keeps the old Surface.
     */
    private var displayCreator: QQMusicBabyVideoPlayer.DisplayCreator? = null
        set(value) {
            if (field != value) {
                field = value
                surface = value?.create()
            }
        }

    /**
     * Width divided by height; a 1920x1080 video sets it to about 1.78.
     */
    var ratio = 16f / 9 // 16 / 9  默认值
    private val statusCallbacks: MutableList<StatusCallback> = ArrayList()

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        videoPlayer = QQMusicBabyVideoPlayer(MusicContext.getContext(), object : QQMusicBabyVideoPlayer.DisplayCreator {
            override fun create(): Surface {
                return surface!!
            }
        })
    }


    /**
     * 添加播放状态的回调
     */
    fun addStatusCallback(callback: StatusCallback) = statusCallbacks.add(callback)

    /**
     * Only queues the request; the string is parsed into uri on the handler.
     */
    fun play(uri: String) {
        val message = Message.obtain()
        message.what = MSG_PLAY
        message.obj = uri
        handler.sendMessage(message)
    }

    /**
     * Runs directly rather than through the handler, so it can overtake queued commands;
     * playWhenReady is cleared before the restart.
     */
    fun forceRestart() {
        videoPlayer.playWhenReady = false
        videoPlayer.forceRestart()
    }

    fun playFile(filePath: String) {
        val message = Message.obtain()
        message.what = MSG_PLAY_FILE
        message.obj = filePath
        handler.sendMessage(message)
    }

    fun pause() {
        handler.sendEmptyMessage(MSG_PAUSE)
    }

    /**
     * The 200 ms delay gives MSG_RESUME_FRAME time to render a frame before pausing.
     */
    fun pauseDelay() {
        handler.sendEmptyMessageDelayed(MSG_PAUSE, 200)
    }

    fun resume() {
        handler.sendEmptyMessage(MSG_RESUME)
    }

    fun resumeAndFrame() {
        handler.sendEmptyMessage(MSG_RESUME_FRAME)
    }

    fun seek(time: Long) {
        val msg = Message.obtain()
        msg.what = MSG_SEEK
        msg.obj = time
        handler.sendMessage(msg)
    }

    fun seekToFrame(time: Long) {
        val msg = Message.obtain()
        msg.what = MSG_SEEK_FRAME
        msg.obj = time
        handler.sendMessage(msg)
    }

    fun stop() {
        handler.sendEmptyMessage(MSG_STOP)
    }

    fun silent() {
        handler.sendEmptyMessage(MSG_SILENT)
    }

    fun release() {
        handler.sendEmptyMessage(MSG_RELEASE)
    }

    /**
     * Example: after seek(5000), a player still reporting 4800 yields 5000; once it reports 5000
     * or more, seekPosition is cleared and the player's value is returned.
     */
    fun getCurPosition(): Long {
        return if (seekPosition > videoPlayer.currentPosition) {
            seekPosition
        } else {
            seekPosition = 0L
            videoPlayer.currentPosition
        }
    }

    fun getDuration(): Long = videoPlayer.playDuration


    /**
     * Reflects the requested play flag, not whether frames are actually advancing.
     */
    fun isPlaying(): Boolean = videoPlayer.playWhenReady

    fun getPlayState() = videoPlayer.playbackState

    /**
     * The layout size at attach time becomes the initial TextureView size, and initInner builds a
     * fresh TextureView on every attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        portraitLayoutWidth = layoutParams.width
        portraitLayoutHeight = layoutParams.height
        initInner()
    }

    /**
     * Listeners removed here are added back by initInner on the next attach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        videoPlayer.removeListener(this)
        videoPlayer.removeRenderStateChangedListener(this)
        videoPlayer.removeVideoSizeChangedListener(this)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

    }

    /**
     * The position is read before stop and release are queued. Callbacks are cleared after being
     * told, so owners must register again for later surfaces. Returning true tells TextureView to
     * release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        pausedCurPosition = getCurPosition()
        stop()
        release()
        if (statusCallbacks.isNotEmpty()) statusCallbacks.forEach {
            it.onSurfaceDestroyed()
        }
        statusCallbacks.clear()
        isSurfaceAvailable = false
        return true
    }

    /**
     * The creator and flag must be set before play is queued, or the handler would drop the play
     * request; play and seek are queued in that order, so the seek runs after the new source
     * starts.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        displayCreator = SimpleDisplayCreator(surface) // 设置显示的容器,后面会用这个来创建显示容器
        isSurfaceAvailable = true
        if (pausedCurPosition > 0) {
            uri?.let {
                play(it.toString())
                seek(pausedCurPosition)
            }
            pausedCurPosition = 0
        }
        if (statusCallbacks.isNotEmpty()) statusCallbacks.forEach {
            it.onSurfaceAvailable()
        }
    }

    /**
     * Refits the TextureView to the new width using the current ratio.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        adjustActualRatio(ratio)
    }

    override fun onPlayerError(error: PlaybackException) {
        Logger.exception(TAG, "onPlayerError", error)
    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onPlaybackReportAvailable(bundle: Bundle?) {

    }

    override fun onBufferingStateChanged(buffering: Boolean) {}

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}

    /**
     * A height of 0 makes ratio infinite in float math, which gives the TextureView a height of 0
     * in adjustActualRatio.
     */
    override fun onVideoSizeChanged(width: Int, height: Int) {
        ratio = width * 1.0f / height
        adjustActualRatio(ratio)
    }

    override fun onBufferTooOften() {
    }

    override fun onPositionDiscontinuity(position: Long) {

    }

    override fun onSourceLoadProgress(position: Long, sourceLength: Long) {

    }

    /**
     * removeAllViews drops any TextureView from an earlier attach; the new one is centred in the
     * container.
     */
    private fun initInner() {
        removeAllViews()
        textureView = TextureView(context)
        textureView.surfaceTextureListener = this
        val size = FrameLayout.LayoutParams(portraitLayoutWidth, portraitLayoutHeight)
        size.gravity = Gravity.CENTER
        addView(textureView, size)
        videoPlayer.addListener(this)
        videoPlayer.addRenderStateChangedListener(this)
        videoPlayer.addVideoSizeChangedListener(this)
    }

    /**
     * Forwards the player's render start to every registered callback.
     */
    override fun onRenderStateStarted() {
        if (statusCallbacks.isNotEmpty()) {
            statusCallbacks.forEach {
                it.onRenderStateStarted()
            }
        }
    }

    override fun onRenderStateStopped() {
        if (statusCallbacks.isNotEmpty()) {
            statusCallbacks.forEach {
                it.onRenderStateStopped()
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the view, so all
     * player commands run there in posting order.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                MSG_PLAY -> {
                    seekPosition = 0
                    uri = Uri.parse(msg.obj as String)
                    uri?.let {
                        if (isSurfaceAvailable) {
                            try {
                                videoPlayer.play(it)
                            } catch (e: Exception) {
                                Logger.error(TAG, "babysing video play error $e")
                            }
                        }
                    }
                }
                MSG_PAUSE -> {
                    // Acts only when playbackState equals 1 and playback is currently requested;
                    // otherwise the pause is ignored.
                    if (videoPlayer.playbackState == 1 && videoPlayer.playWhenReady) {
                        videoPlayer.playWhenReady = false
                    }
                }
                MSG_RESUME -> {
                    if (videoPlayer.playbackState == 1 && !videoPlayer.playWhenReady) {
                        videoPlayer.playWhenReady = true
                    }
                }
                // Resumes if paused, then queues a pause 200 ms later, so a short stretch plays
                // and leaves a frame visible.
                MSG_RESUME_FRAME -> {
                    if (videoPlayer.playbackState == 1 && !videoPlayer.playWhenReady) {
                        videoPlayer.playWhenReady = true
                    }
                    pauseDelay()
                }
                // resume() enqueues MSG_RESUME behind this message, so a seek always ends in a
                // resume attempt, subject to the same playbackState check.
                MSG_SEEK -> {
                    seekPosition = msg.obj as Long
                    videoPlayer.seekTo(seekPosition)
                    resume()
                }
                MSG_SEEK_FRAME -> {
                    seekPosition = msg.obj as Long
                    videoPlayer.seekTo(seekPosition)
                    resumeAndFrame()
                }
                // Stop also releases the player, so stop() followed by release() releases twice.
                MSG_STOP -> {
                    videoPlayer.stop()
                    videoPlayer.release()
                }
                MSG_RELEASE -> {
                    videoPlayer.release()
                }
                // Does not update uri, so a later surface recreation replays the last uri given to
                // play(), if any, not this file.
                MSG_PLAY_FILE -> {
                    seekPosition = 0L
                    val file = File(msg.obj as String)
                    if (isSurfaceAvailable) videoPlayer.playFile(file)
                }
                MSG_SILENT -> {
                    videoPlayer.setVolume(0f, false)
                }
            }
        }
    }

    /**
     * A radius of 0 removes clipping. Otherwise, if the view has no measured height yet, the
     * outline is set after a post. The provider is only replaced when the pixel radius differs.
     */
    fun setRoundCorner(radiusDp: Float) {
        if (radiusDp == 0f) {
            outlineProvider = null
            clipToOutline = false
            return
        }
        fun action() {
            val px = ScreenUtil.dpToPx(radiusDp)
            if ((outlineProvider as? RoundCornerOutlineProvider)?.radius != px.toFloat()) {
                outlineProvider = RoundCornerOutlineProvider(px.toFloat())
                clipToOutline = true
            }
        }
        if (measuredHeight == 0) {
            post {
                action()
            }
        } else {
            action()
        }
    }

    /**
     * The height comes from the measured width, e.g. 1080 / 1.78 gives about 607. The container
     * re-measures itself with its own height unchanged, then lays out and redraws.
     */
    fun adjustActualRatio(ratio: Float) {
        val layoutWidth = measuredWidth
        val layoutHeight = (measuredWidth / ratio).toInt()
        textureView.visibility = INVISIBLE
        val lp = textureView.layoutParams
        lp.width = layoutWidth
        lp.height = layoutHeight
        textureView.layoutParams = lp
        textureView.visibility = VISIBLE
        measure(
                MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        )
        layout(left, top, left + layoutWidth, top + measuredHeight)
        invalidate()
    }

    /**
     * Each create call wraps the same SurfaceTexture in a new Surface.
     */
    class SimpleDisplayCreator(private val surface: SurfaceTexture) : QQMusicBabyVideoPlayer.DisplayCreator {

        override fun create(): Surface {
            return Surface(surface)
        }
    }

    /**
     * Registered through addStatusCallback; the list is cleared whenever the surface is destroyed.
     */
    interface StatusCallback {
        fun onSurfaceAvailable()

        fun onSurfaceDestroyed()

        fun onRenderStateStarted()

        fun onRenderStateStopped()
    }

    /**
     * Rounds the whole view bounds with a radius already in pixels.
     */
    class RoundCornerOutlineProvider(val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}

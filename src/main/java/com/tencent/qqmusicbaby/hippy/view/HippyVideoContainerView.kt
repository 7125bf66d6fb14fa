/*
 * Shows a video player's output inside a Hippy view: a TextureView child takes frames from the
 * shared VideoPlayManager, and the container passes player callbacks on to Hippy as view events
 * and to the event bus. Attaching builds the TextureView and registers this view as player and
 * size listener, and detaching removes both and stops the progress ticks. When the surface is
 * destroyed the position is saved and the player released. When a new surface appears, the same
 * URI is replayed and sought back to that position. Each size, orientation or video-size change
 * refits the TextureView to the video's aspect ratio, centered in the container.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.tencent.kg.hippy.loader.util.ScreenUtils
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.HippyViewEvent
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher
import com.tencent.qqmusic.framework.player.event.PlayerErrorEvent
import com.tencent.qqmusic.framework.player.event.PlayerProgressEvent
import com.tencent.qqmusic.framework.player.event.PlayerStateEvent
import com.tencent.qqmusic.framework.utils.EventBusUtil
import com.tencent.qqmusic.framework.utils.ScreenUtil
import com.tencent.qqmusic.framework.videoplayer.QQMusicBabyVideoPlayer
import com.tencent.qqmusic.framework.videoplayer.VideoPlayManager
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.hippy.view.orientation.IOrientationAwareView
import com.tencent.qqmusicbaby.player.PlayerStateMapper
import io.reactivex.disposables.Disposable
import dordara.wave.MediaPlayerListener
import dordara.wave.PlaybackException

class HippyVideoContainerView : FrameLayout,TextureView.SurfaceTextureListener,HippyViewBase,
    QQMusicBabyVideoPlayer.OnVideoSizeChangedListener, IOrientationAwareView, MediaPlayerListener {

    private lateinit var textureView: TextureView
    private var hostActivity: BaseActivity? = null
    /**
     * Width and height taken from layoutParams at attach time; initInner gives the TextureView
     * these same values before the first refit.
     */
    private var portraintLayoutWidth = 0
    private var portraintLayoutHeight = 0
    private var pausedBySurfaceDestroy = false
    private var pauseToken: Disposable? = null
    /**
     * Position saved when the surface is destroyed; a value above zero tells
     * onSurfaceTextureAvailable to resume instead of reporting a fresh surface.
     */
    private var pausedCurPosition: Long = 0
    /**
     * Width divided by height, replaced by onVideoSizeChanged; for example, 1280x720 gives about
     * 1.777.
     */
    var ratio = 16f / 9 // 未设置时设为默认值16/9
    private var portraitScreenWidth = ScreenUtils.getScreenHeight()
    private var portraitScreenHeight = ScreenUtils.getScreenWidth()
    private var orientation = 1
    /**
     * Progress loop: each message posts the current position and duration, then queues the next
     * message 1000 ms later, so it repeats once a second until removeMessages(0) clears it.
     */
    private val mHandler = object : Handler(Looper.myLooper()) {
        override fun handleMessage(msg: Message?) {
            EventBusUtil.postSafely(
                PlayerProgressEvent(
                    VideoPlayManager.getCurPosition(),
                    VideoPlayManager.getDuration()
                )
            )
            sendEmptyMessageDelayed(0, 1000)
        }
    }

    /**
     * Each constructor paints the background black and keeps the screen on while this view is
     * shown.
     */
    constructor(context: Context) : super(context) {
        setBackgroundColor(Color.parseColor("#000000"))
        keepScreenOn = true
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setBackgroundColor(Color.parseColor("#000000"))
        keepScreenOn = true
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundColor(Color.parseColor("#000000"))
        keepScreenOn = true
    }

    override fun onBufferTooOften() {
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
    }

    /**
     * The player is stopped and released so it no longer draws into this texture; returning true
     * lets the TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        pausedCurPosition = VideoPlayManager.getCurPosition()
        VideoPlayManager.stop()
        VideoPlayManager.release()
        return true
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        // Each new surface is handed to the player through a creator that wraps it in a Surface.
        VideoPlayManager.updateSurface(SimpleDisplayCreator(surface!!))
        if(pausedCurPosition>0) {
            // Replays the last URI and seeks back. The saved position is cleared afterwards so a
            // later surface counts as new; if no URI is set, nothing is replayed but the position
            // is still cleared.
            VideoPlayManager.uri?.let {
                VideoPlayManager.play(it.toString())
                VideoPlayManager.seek(pausedCurPosition)
            }
            pausedCurPosition = 0

        }else {
            // With no saved position, the Hippy side is told the surface is ready so it can start
            // playback itself.
            val videoPlayEvent = HippyViewEvent("onVideoSurfaceAvailable")
            videoPlayEvent.send(this, HippyMap())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        hostActivity = BaseActivity.current()
        portraintLayoutWidth = this.layoutParams.width
        portraintLayoutHeight = this.layoutParams.height
        // initInner sizes the TextureView from the width and height just captured, so they must be
        // read first.
        initInner()
        EventBusUtil.unregisterSafely(PlayerStateEvent(0))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Undoes the registrations made in initInner, and removing message 0 ends the progress
        // loop, so a detached view gets no further player callbacks or ticks.
        VideoPlayManager.removeListener(this)
        VideoPlayManager.removeVideoSizeChangedListener(this)
        mHandler.removeMessages(0)
        EventBusUtil.unregisterSafely(PlayerStateEvent(6))
    }


    override fun onPositionDiscontinuity(position: Long) {
    }


    override fun onBufferingStateChanged(buffering: Boolean) {
    }

    override fun onSourceLoadProgress(position: Long, sourceLength: Long) {
    }


    override fun onPlayerError(error: PlaybackException) {
        val videoPlayEvent = HippyViewEvent("onVideoError")
        val params = HippyMap()
        // Sends the first element of the error's code, as an int, under errCode.
        params.pushInt("errCode", error.code.first().toInt())
        videoPlayEvent.send(this, params)
        EventBusUtil.unregisterSafely(PlayerErrorEvent(error))
    }


    override fun onLoadingChanged(isLoading: Boolean) {
    }

    /**
     * Posts the mapped play state, then runs the progress loop only while playback should proceed;
     * the hasMessages check keeps repeated playWhenReady callbacks from stacking a second loop.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        EventBusUtil.postSafely(PlayerStateEvent(PlayerStateMapper.toPlayState(playWhenReady, playbackState)))
        if (playWhenReady) {
            if (!mHandler.hasMessages(0)) {
                mHandler.sendEmptyMessageDelayed(0, 1000)
            }
        } else {
            mHandler.removeMessages(0)
        }
    }



    override fun getGestureDispatcher(): NativeGestureDispatcher? {
        return null
    }

    override fun setGestureDispatcher(p0: NativeGestureDispatcher?) {

    }

    override fun onPlaybackReportAvailable(bundle: Bundle?) {

    }

    /**
     * Each new container size refits the TextureView with the current ratio.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        adjustActualRatio(ratio)
    }

    override fun setOrientation(orientation: Int) {
        this.orientation = orientation
        adjustActualRatio(ratio)
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        // For example, a 640x480 video gives 1.333, which the refit below turns into a 4:3 frame.
        ratio = width * 1.0F / height // assert height != 0
        adjustActualRatio(ratio)
    }


    private fun initInner() {
        // Clears any TextureView from an earlier attach so only one child exists.
        removeAllViews()
        textureView = TextureView(context)
        textureView.surfaceTextureListener = this
        val params = FrameLayout.LayoutParams(portraintLayoutWidth,portraintLayoutHeight).apply {
            gravity = Gravity.CENTER
        }
        addView(textureView,params)
        VideoPlayManager.addListener(this)
        VideoPlayManager.addVideoSizeChangedListener(this)
    }

    /**
     * Fits the video inside the container with the larger side taken as width. For a 1920x1080
     * container the limit is 1.777: a ratio of 4/3 is at or below it, so the height is 1080 and
     * the width is 1440; a ratio of 2.0 is above it, so the width is 1920 and the height is 960.
     */
    private fun adjustActualRatio(ratio: Float) {
        var screenW = measuredHeight
        var screenH = measuredWidth
        if (screenW <= screenH) {
            screenW = screenH.also { screenH = screenW }
        }

        var actualW: Int
        var actualH: Int

        if (ratio <= (screenW * 1f / screenH)) {
            actualH = screenH
            actualW = (actualH * ratio).toInt()
        } else {
            actualW = screenW
            actualH = (actualW / ratio).toInt()
        }

        // Kept hidden while its layout params change, then shown again.
        textureView.visibility = INVISIBLE
        val actualSize = textureView.layoutParams.also {
            it.width = actualW
            it.height = actualH
        }
        textureView.layoutParams = actualSize
        textureView.visibility = VISIBLE

        // Measures and lays out again at the current size right away instead of waiting for the
        // next layout pass.
        measure(MeasureSpec.makeMeasureSpec(this.measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.measuredHeight, MeasureSpec.EXACTLY))
        layout(left,top, left + measuredWidth, top + measuredHeight)
        invalidate()
    }





    /**
     * A radius of 0 removes clipping. Otherwise it clips to a rounded outline whose pixel radius
     * comes from the dp value, and an existing RoundCornerOutlineProvider is left as it is.
     */
    fun setRoundCorner(radiusDp: Float) {
        if (radiusDp == 0f) {
            outlineProvider = null
            clipToOutline = false
            return
        }
        val work = fun () {
            val radiusPx = ScreenUtil.dpToPx(radiusDp)
            if (outlineProvider == null || outlineProvider !is RoundCornerOutlineProvider) {
                outlineProvider = RoundCornerOutlineProvider(radiusPx.toFloat())
                clipToOutline = true
            }
        }

        // wait until the view has been measured
        if (this.measuredHeight == 0) {
            // Not measured yet, so the work is posted to run after the view has gone through
            // layout.
            post(work)
        } else {
            work()
        }
    }

    class RoundCornerOutlineProvider(val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Uses the view's current width and height each time the outline is asked for, so the
            // rounding follows size changes.
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }

    /**
     * dispose runs onDispose at most once; later calls return early, and isDisposed stays true.
     */
    private class PauseToken(private val onDispose: () -> Unit) : Disposable {
        var abandon = false
        override fun isDisposed(): Boolean {
            return abandon
        }

        override fun dispose() {
            if (abandon) return
            abandon = true
            onDispose()
        }
    }
    /**
     * Each create call wraps the same SurfaceTexture in a new Surface.
     */
    class SimpleDisplayCreator(private val surface: SurfaceTexture) : QQMusicBabyVideoPlayer.DisplayCreator{
        override fun create(): Surface {
            return Surface(surface)
        }

    }
}

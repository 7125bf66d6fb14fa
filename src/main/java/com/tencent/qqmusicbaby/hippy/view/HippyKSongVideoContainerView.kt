/*
 * Shows video from the shared VideoPlayManager in a Hippy view by hosting a TextureView whose size
 * follows the video's aspect ratio. On attach it records its layout size, builds a centered
 * TextureView and registers as the player's listener and size listener. It unregisters both on
 * detach. When a surface becomes available it is handed to the player: playback resumes from a
 * position saved when the previous surface was destroyed, or else the Hippy side gets an
 * onKSongVideoSurfaceAvailable event. While playWhenReady holds, a handler loop posts a
 * ProgressEvent once a second, and optional rounded corners clip the whole view.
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
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.HippyViewEvent
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher
import com.tencent.qqmusic.framework.utils.EventBusUtil
import com.tencent.qqmusic.framework.utils.ScreenUtil
import com.tencent.qqmusic.framework.videoplayer.QQMusicBabyVideoPlayer
import com.tencent.qqmusic.framework.videoplayer.VideoPlayManager
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.hippy.handleChain.chain.event.ProgressEvent
import dordara.wave.PlaybackException
import dordara.wave.MediaPlayerListener

class HippyKSongVideoContainerView : FrameLayout, TextureView.SurfaceTextureListener, HippyViewBase, QQMusicBabyVideoPlayer.OnVideoSizeChangedListener,  MediaPlayerListener {

    private var hostActivity: BaseActivity? = null
    //记录一份竖屏偏好
    private var portraintLayoutWidth = 0
    private var portraintLayoutHeight = 0 //竖屏对应的高度

    /**
     * Zero means no resume is pending, so a surface destroyed at position 0 is treated like a
     * first start and fires the Hippy event instead.
     */
    private var pausedCurPosition = 0L
    private lateinit var textureView: TextureView
    // 播放中每秒发送一次进度事件
    private val mHandler: Handler = object : Handler(Looper.myLooper()) {
        override fun handleMessage(msg: Message?) {
            val curStamp = VideoPlayManager.getCurPosition()
            val totalStamp = VideoPlayManager.getDuration()
            EventBusUtil.postSafely(ProgressEvent(curStamp,totalStamp, false))
            // Rescheduling itself keeps the loop running; only removeMessages(0) in
            // onPlayerStateChanged or onDetachedFromWindow ends it.
            sendEmptyMessageDelayed(0,1000L)
        }

    }


    constructor(context: Context) : super(context) {
        // 初期化処理
        setBackgroundColor(Color.parseColor("#000000"))
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        // 初期化処理
        setBackgroundColor(Color.parseColor("#000000"))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // 初期化処理
        setBackgroundColor(Color.parseColor("#000000"))
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        // 记录当前进度，Surface 重新可用时从该位置继续播放
        pausedCurPosition = VideoPlayManager.getCurPosition()
        // The player is torn down with the surface, so onSurfaceTextureAvailable must call play
        // again before seeking back.
        VideoPlayManager.stop()
        VideoPlayManager.release()
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        VideoPlayManager.updateSurface(SimpleDisplayCreator(surface!!))
        if(pausedCurPosition > 0){
            VideoPlayManager.uri?.let {
                VideoPlayManager.play(it.toString())
                // Seek follows play so that it applies to the freshly started source.
                VideoPlayManager.seek(pausedCurPosition)
            }
            // Cleared so that a later surface without a saved position takes the event branch.
            pausedCurPosition = 0L

        }else{
            HippyViewEvent("onKSongVideoSurfaceAvailable").send(this,HippyMap())
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

    }

    override fun getGestureDispatcher(): NativeGestureDispatcher? {
        return null
    }

    override fun setGestureDispatcher(p0: NativeGestureDispatcher?) {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        hostActivity = BaseActivity.current()
        // Captured before initInner, which reads both values when sizing the TextureView.
        portraintLayoutWidth = this.layoutParams.width
        portraintLayoutHeight = this.layoutParams.height
        initInner()

    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VideoPlayManager.removeListener(this)
        VideoPlayManager.removeVideoSizeChangedListener(this)
        mHandler.removeMessages(0)

    }


    private fun initInner() {

        // Each attach builds a new TextureView, so old children are removed to avoid stacking
        // them; the new view's surface then triggers onSurfaceTextureAvailable.
        removeAllViews()
        val tempScAreaView = TextureView(context)
        textureView = tempScAreaView
        textureView.surfaceTextureListener = this
        val layoutparams = FrameLayout.LayoutParams(portraintLayoutWidth,portraintLayoutHeight)
        layoutparams.gravity = Gravity.CENTER
        addView(tempScAreaView, layoutparams)

        VideoPlayManager.addListener(this)
        VideoPlayManager.addVideoSizeChangedListener(this)

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A container resize re-fits the TextureView using the last known ratio.
        adjustActualRatio(ratio)
    }
    /**
     * This is the width divided by the height of the video, and it is kept until the first
     * onVideoSizeChanged. For example, a height of 720 gives a width of 720 × 1.7777778 = 1280.
     */
    var ratio = 1.7777778f

    override fun onVideoSizeChanged(width: Int, height: Int) {
        ratio = width.toFloat() / height.toFloat()
        adjustActualRatio(ratio)
    }

    /**
     * Height is fixed to the container and width is derived from it, truncated by toInt. For
     * example, a measuredHeight of 600 with the default ratio gives 1066.67, so the width becomes
     * 1066. Gravity.CENTER keeps the result centered.
     */
    private fun adjustActualRatio(ratio: Float) {
        val curAreaHeight = this.measuredHeight
        val kMPlayerVideoWidth = curAreaHeight * ratio
        val targetWidth = kMPlayerVideoWidth.toInt()
        val targetHeight = curAreaHeight
        textureView.run {
            this.visibility = View.INVISIBLE
            val layoutParams = this.layoutParams
            layoutParams.width = targetWidth
            layoutParams.height = targetHeight
            this.layoutParams = layoutParams
            this.visibility = View.VISIBLE
        }
        // Re-measures and lays out the container at its own current size so the child's new params
        // take effect immediately instead of waiting for the next layout pass.
        val targetWidthSpec = MeasureSpec.makeMeasureSpec(this.measuredWidth, MeasureSpec.EXACTLY)
        val targetHeightSpec = MeasureSpec.makeMeasureSpec(this.measuredHeight, MeasureSpec.EXACTLY)
        this.measure(targetWidthSpec, targetHeightSpec)
        this.layout(this.left, this.top, this.left + this.measuredWidth, this.top + this.measuredHeight)
        invalidate()
    }

    override fun onBufferTooOften() {

    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onSourceLoadProgress(position: Long, sourceLength: Long) {

    }

    override fun onPlaybackReportAvailable(bundle: Bundle?) {

    }

    override fun onPlayerError(error: PlaybackException) {

    }

    override fun onBufferingStateChanged(buffering: Boolean) {

    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // 播放结束
        if(playbackState == 2){
            VideoPlayManager.stop()
            // The final event reports the duration as both position and total, with the third
            // argument true.
            EventBusUtil.postSafely(ProgressEvent(VideoPlayManager.getDuration(),VideoPlayManager.getDuration(), true))

        }
        if(playWhenReady){
            // This guard keeps repeated state callbacks from starting a second parallel loop.
            if(!mHandler.hasMessages(0)){
                mHandler.sendEmptyMessageDelayed(0,1000L)
            }
        }else{
            mHandler.removeMessages(0)
        }
    }

    override fun onPositionDiscontinuity(position: Long) {

    }

    fun setRoundCorner(radiusDp: Float) {
        // A radius of 0 removes any clipping rather than creating a zero-radius outline.
        if (radiusDp == 0f) {
            outlineProvider = null
            clipToOutline = false
        } else {
            val assignCornersImpl = {
                val radiusPixel = ScreenUtil.dpToPx(radiusDp)
                val isProviderYet = outlineProvider == null
                val isSameTypeProvider =
                    (outlineProvider as? HippyKSongVideoContainerView.RoundCornerOutlineProvider)?.radius == radiusPixel.toFloat()
                if (isProviderYet || !isSameTypeProvider) {
                    //只有属于同一种 OutlineProvider 才允许复用的, 否则还是新建对象
                    outlineProvider =
                        HippyKSongVideoContainerView.RoundCornerOutlineProvider(radiusPixel.toFloat())
                    clipToOutline = true
                }
            }

            // 尚未测量时延后到布局完成后再设置圆角
            if (measuredHeight == 0) {
                post(assignCornersImpl)
            } else {
                assignCornersImpl()
            }
        }
    }

    /**
     * Wraps the texture so the player creates the Surface itself when it calls create.
     */
    class SimpleDisplayCreator(private val surface: SurfaceTexture) : QQMusicBabyVideoPlayer.DisplayCreator {
        override fun create(): Surface {
            return Surface(surface)
        }
    }

    /**
     * 示例用的一个简单 OutlineProvider
     *
     * @param  radius 圆角半径
     */
    class RoundCornerOutlineProvider(val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The outline is taken from the view's current width and height on each call, so the
            // corners follow resizes.
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}

/*
 * Shows an image that can spin endlessly, set either from a bundled resource id or loaded through
 * Glide off the main thread. Loads share one background handler and finish on the main thread.
 * Rotation uses one lazily built ObjectAnimator, and the animating flag must stay in step with it
 * across start, pause, resume and reset.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import com.bumptech.glide.Glide
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.utils.ThreadUtils

/**
 * @description 旋转的图片
 **/
class CDRotateImageView : LocalImageView {

    val TAG = "CDRotateImageView"

    private var animating = false
    private var rotateAnimator: ObjectAnimator? = null

    /**
     * Milliseconds per full turn, read only when the animator is built, so a change applies only
     * after resetAnimation.
     */
    private var duration: Long = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    fun setDuration(value: Long) {
        duration = value
    }

    override fun setSrc(src: String) {
        tag = null
        Logger.info(TAG, "setSrc src = $src")
        val localImagePath = getLocalImage(src)
        // Paths found in localImageConfig are set at once as a resource id; anything else, an
        // empty source included, is loaded asynchronously.
        if (localImagePath.isNullOrEmpty() || !localImageConfig.containsKey(localImagePath)) {
            val uri = if (src.startsWith("http://app.example?native=")) {
                Uri.parse(src.replace("http://app.example?native=/", "file:///android_asset/res/"))
            } else {
                Uri.parse(src)
            }
            loaderHandler.post(BitmapLoader(this, uri))
        } else {
            setImageResource(localImageConfig[localImagePath]!!)
        }
    }

    //暂停开始
    fun toggle() {
        if (!animating) {
            startAnimation()
        } else {
            pauseAnimation()
        }
    }

    //开始转圈
    fun startAnimation() {
        if (!animating) {
            // An existing animator is only resumed, keeping its angle and duration.
            rotateAnimator?.run {
                resume()
            } ?: kotlin.run {
                // A zero duration falls back to 5000 ms per turn and is stored back in the field.
                if (duration == 0L) {
                    duration = 5000
                }
                rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
                    this.duration = this@CDRotateImageView.duration
                    repeatCount = ObjectAnimator.INFINITE
                    interpolator = LinearInterpolator()
                    start()
                }
            }
            animating = true
        }
    }

    //暂停转圈
    fun pauseAnimation() {
        rotateAnimator?.pause()
        animating = false
    }

    //继续转圈
    fun resumeAnimation() {
        if (!animating) {
            rotateAnimator?.run {
                resume()
            }
            animating = true
        }
    }

    //重置状态
    fun resetAnimation() {
        // Ending and dropping the animator makes the next startAnimation build a fresh one from
        // the current duration.
        rotateAnimator?.run {
            end()
        }
        rotateAnimator = null
        animating = false
    }

    companion object {
        /**
         * Every instance shares this one handler thread, so bitmap loads run one after another.
         */
        private val loaderHandler: Handler

        init {
            val thread = HandlerThread("LocalImageView").apply { start() }
            loaderHandler = Handler(thread.looper)
        }
    }

    private class BitmapLoader(private val view: CDRotateImageView, private val uri: Uri) : Runnable {
        override fun run() {
            try {
                // get() blocks this background thread until Glide decodes the bitmap; a failure is
                // only logged and leaves the view unchanged.
                val bitmap: Bitmap = Glide.with(MusicApplication.getContext())
                    .asBitmap()
                    .centerCrop()
                    .load(uri)
                    .submit()
                    .get()
                ThreadUtils.runOnMain {
                    view.setImageBitmap(bitmap)
                }
            } catch (e: Exception) {
                Logger.exception(view.TAG, "CDRotateImageView setSrc ex", e)
            }
        }
    }
}

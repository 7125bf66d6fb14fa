package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher

/**
 * The "LottieView": plays a Lottie animation from the app's assets, named by the JS side.
 */
class HippyLottieView(context: Context) : LottieAnimationView(context), HippyViewBase {

    private var gestureDispatcher: NativeGestureDispatcher? = null

    /** fileName is a path under assets, e.g. "lottie/star.json". */
    fun setResFile(fileName: String) {
        setAnimation(fileName)
    }

    fun setLoop(loop: Boolean) {
        repeatCount = if (loop) LottieDrawable.INFINITE else 0
    }

    fun play() {
        playAnimation()
    }

    fun stop() {
        cancelAnimation()
        progress = 0f
    }

    fun pause() {
        pauseAnimation()
    }

    override fun getGestureDispatcher(): NativeGestureDispatcher? = gestureDispatcher

    override fun setGestureDispatcher(dispatcher: NativeGestureDispatcher?) {
        gestureDispatcher = dispatcher
    }
}

/*
 * Bridges a Hippy "LottieView" component to HippyLottieView. Hippy creates the view through
 * createViewImpl, sets the fileName and loop props through the annotated setters, and sends play,
 * stop and pause commands through dispatchFunction, which picks the matching view method by action
 * name.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.view.View
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.mtt.hippy.uimanager.HippyViewController

@HippyController(name = "LottieView")
class HippyLottieViewController : HippyViewController<HippyLottieView>() {
    companion object {
        private const val TAG = "HippyLottieViewController"
    }

    override fun createViewImpl(context: Context?): View? {
        return createViewImpl(context, null)
    }

    override fun createViewImpl(context: Context?, property: HippyMap?): View? {
        // The view needs both a context and a property map, though only the context is passed to
        // HippyLottieView.
        if (context == null || property == null) {
            Logger.e(TAG, "createViewImpl parameter error")
            return null
        }
        return HippyLottieView(context)
    }

    @HippyControllerProps(name = "fileName", defaultType = "string", defaultString = "")
    fun fileName(viewWrapper: HippyLottieView?, resFile: String?) {
        // A null file name or view is ignored, so an earlier resource stays in place.
        if (null != resFile && null != viewWrapper)
            viewWrapper.setResFile(resFile)
    }

    @HippyControllerProps(name = "loop", defaultType = "boolean", defaultBoolean = false)
    fun loop(viewWrapper: HippyLottieView?, isLoop: Boolean?) {
        // A null loop value leaves the view's current loop setting unchanged.
        if (isLoop != null && null != viewWrapper) {
            viewWrapper.setLoop(isLoop)
        }
    }

    override fun dispatchFunction(
        hippyLottieView: HippyLottieView?,
        action: String?,
        param: HippyArray?,
        promise: Promise?
    ) {
        if (null != action && null != hippyLottieView) {
            // Matching is exact and case-sensitive, and the when has no else branch, so any other
            // action name does nothing and raises no error.
            when (action) {
                "play" -> {
                    hippyLottieView.play()
                }
                "stop" -> {
                    hippyLottieView.stop()
                }
                "pause" -> {
                    hippyLottieView.pause()
                }
            }
        }
    }
}

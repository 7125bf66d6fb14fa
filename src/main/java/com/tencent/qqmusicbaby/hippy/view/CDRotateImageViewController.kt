/*
 * Exposes CDRotateImageView to Hippy, building the view from the props map and forwarding src,
 * duration and rotation commands to it. Props arrive through the annotated setters, while commands
 * sent from script are matched by name in dispatchFunction before the base controller also
 * receives them.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.mtt.hippy.uimanager.HippyViewController

@HippyController(name = "CDRotateImageView")
class CDRotateImageViewController : HippyViewController<CDRotateImageView>() {
    companion object {
        val TAG = "CDRotateImageViewController"
        val IMAGE_SRC_PARAMETER = "src"
    }

    override fun createViewImpl(context: Context?): View? {
        return createViewImpl(context, null)
    }

    /**
     * A view is built only when both the context and the props map are present; otherwise the
     * error is logged and null is returned.
     */
    override fun createViewImpl(context: Context?, iMap: HippyMap?): View? {
        if (null != context && null != iMap) {
            val rotateImageView = CDRotateImageView(context)
            rotateImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            rotateImageView.setSrc(iMap.getString(IMAGE_SRC_PARAMETER) ?: "")
            return rotateImageView
        } else {
            Logger.error(TAG, "createViewImpl parameter error")
            return null
        }
    }

    @HippyControllerProps(
        name = "src",
        defaultType = HippyControllerProps.STRING,
        defaultString = ""
    )
    /**
     * A null source is passed on as an empty string.
     */
    fun src(view: CDRotateImageView?, src: String?) {
        view?.setSrc(src ?: "")
    }

    @HippyControllerProps(
        name = "duration",
        defaultType = HippyControllerProps.NUMBER,
        defaultNumber = 0.0
    )
    /**
     * The number is truncated to whole milliseconds, e.g. 2500.9 becomes 2500; null becomes 0,
     * which startAnimation later replaces with 5000.
     */
    fun duration(view: CDRotateImageView?, src: Double?) {
        view?.apply {
            setDuration(src?.toLong() ?: 0)
        }
    }

    override fun dispatchFunction(
        view: CDRotateImageView?,
        functionName: String?,
        bundle: HippyArray?,
        promise: Promise?
    ) {
        if (null != functionName && null != view) {
            // Unknown names are ignored here; every call, matched or not, still reaches super.
            when (functionName) {
                "startAnimation" -> view.startAnimation()
                "pauseAnimation" -> view.pauseAnimation()
                "resumeAnimation" -> view.resumeAnimation()
                "resetAnimation" -> view.resetAnimation()
            }
        }
        super.dispatchFunction(view, functionName, bundle, promise)
    }
}

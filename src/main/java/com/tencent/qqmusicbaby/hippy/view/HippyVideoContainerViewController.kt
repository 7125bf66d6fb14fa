/*
 * Exposes a video container view to Hippy under the name "VideoPlayView", with a single prop,
 * customCornerRadius, that rounds its corners. A view is created only when both the context and
 * the props map are non-null.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.view.View
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewController

@HippyController(name = "VideoPlayView")
class HippyVideoContainerViewController : HippyViewController<HippyVideoContainerView>() {

    companion object {
        private const val TAG = "HippyVideoContainerViewController"
    }

    @HippyControllerProps(name = "customCornerRadius", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0.0)
    fun customCornerRadius(view: HippyVideoContainerView?, radius: Double?) {
        if (view == null) {
            return
        }

        // A null radius falls back to 0f, and 8.0 becomes 8f.
        view.setRoundCorner(radius?.toFloat() ?: 0f)
    }

    /**
     * Passing a null map here makes the overload below log an error and return null.
     */
    override fun createViewImpl(context: Context?) = createViewImpl(context, null)

    override fun createViewImpl(context: Context?, map: HippyMap?): View? {
        if(context == null || map == null) {
            Logger.e(TAG, "createViewImpl parameter error")
            return null
        }

        return HippyVideoContainerView(context)
    }
}

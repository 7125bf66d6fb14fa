/*
 * Exposes a video play-control view to Hippy under the name "VideoPlayControlView", with no props
 * or functions of its own. A view is built only when both the context and the props map are
 * non-null.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.view.View
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewController

@HippyController(name = "VideoPlayControlView")
class HippyVideoPlayControlViewController : HippyViewController<HippyVideoPlayControlView>() {

    companion object {
        /**
         * Log lines from this controller carry the same tag text as the video container
         * controller.
         */
        private const val TAG = "HippyVideoContainerViewController"
    }

    override fun createViewImpl(context: Context?): View? {
        return createViewImpl(context, null)
    }

    override fun createViewImpl(context: Context?, map: HippyMap?): View? {
        // The one-argument overload passes a null map, so it always reaches this branch.
        if(context == null || map == null) {
            Logger.e(TAG, "createViewImpl parameter error")
            return null
        }

        return HippyVideoPlayControlView(context)
    }

}

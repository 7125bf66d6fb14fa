/*
 * Registers a Hippy view controller named VideoFullScreenControlView whose views are created as
 * HippyVideoContainerView instances.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.view.View
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewController

@HippyController(name = "VideoFullScreenControlView")
class HippyFullScreenControlViewController : HippyViewController<HippyFullScreenControlView>() {

    override fun createViewImpl(context: Context?): View? {

        return createViewImpl(context, null)
    }

    /**
     * A view is created only when both a context and a props map are supplied; the one-argument
     * overload passes a null map, which takes the logged error path.
     */
    override fun createViewImpl(context: Context?, iMap: HippyMap?): View? {
        if (null != context && null != iMap) {
            return HippyVideoContainerView(context)
        } else {
            Logger.error(TAG, "createViewImpl parameter error")
            return null
        }

    }

    companion object {
        private const val TAG = "HippyFullScreenControlViewController"
    }
}

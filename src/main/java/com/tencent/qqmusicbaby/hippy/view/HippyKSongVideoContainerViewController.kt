/*
 * Exposes a Hippy native component named "KSongVideoPlayerView" that builds
 * HippyKSongVideoContainerView instances and applies the customCornerRadius prop to them. Hippy
 * first creates the view through createViewImpl, then pushes props through the annotated setter.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.view.View
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewController

@HippyController(name = "KSongVideoPlayerView")
class HippyKSongVideoContainerViewController : HippyViewController<HippyKSongVideoContainerView>() {
    companion object {
        private const val TAG = "HippyKSongVideoContainerViewController"
    }

    override fun createViewImpl(context: Context?): View? {
        return createViewImpl(context, null)
    }

    override fun createViewImpl(context: Context?, property: HippyMap?): View? {
        // Both arguments must be non-null, yet the property map is only checked and never read;
        // the view is built from the context alone.
        if (context == null || property == null) {
            Logger.e(TAG, "createViewImpl parameter error")
            return null
        }
        return HippyKSongVideoContainerView(context)
    }

    @HippyControllerProps(name = "customCornerRadius", defaultType = "number", defaultNumber = 0.0)
    fun customCornerRadius(viewWrapper: HippyKSongVideoContainerView?, customCornerRadius: Double?) {
        viewWrapper?.also {
            // A null radius falls back to 0F, and the Double is narrowed to Float, so 12.5 becomes
            // 12.5f.
            viewWrapper.setRoundCorner(customCornerRadius?.toFloat() ?: 0F)
        }
    }
}

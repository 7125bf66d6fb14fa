/*
 * Exposes BlurImageView to Hippy. createViewImpl builds a center-cropped view and loads the map's
 * src, and the src and blurRadius props forward later values to the view.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewController

@HippyController(name = "BlurImageView")
class BlurImageViewController : HippyViewController<BlurImageView>() {
    companion object {
        val TAG = "CDRotateImageViewController"
        val IMAGE_SRC_PARAMETER = "src"
    }

    override fun createViewImpl(context: Context?): View? {
        // Passes a null map, so this form logs and returns null without creating a view.
        return createViewImpl(context, null)
    }

    override fun createViewImpl(context: Context?, map: HippyMap?): View? {
        if (context == null || map == null) {
            Logger.e(TAG, "createViewImpl parameter error")
            return null
        }
        val view = BlurImageView(context)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        val path = map.getString(IMAGE_SRC_PARAMETER)
        // A missing src key loads from an empty string.
        view.setSrc(path ?: "")
        return view
    }

    @HippyControllerProps(name = "src", defaultType = "string", defaultString = "")
    fun src(view: BlurImageView?, path: String?) {
        view?.setSrc(path ?: "")
    }

    @HippyControllerProps(name = "blurRadius", defaultType = "number", defaultNumber = 0.0)
    fun blurRadius(view: BlurImageView?, radius: Double?) {
        // Fractional radii are truncated, so 12.7 becomes 12. Null becomes 0, which still triggers
        // a reload.
        view?.setBlurRadius(radius?.toInt() ?: 0)
    }
}

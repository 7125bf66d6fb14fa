/*
 * Registers the Hippy component "LocalImageView". It builds a center-cropped LocalImageView whose
 * source comes from the creation map, and it routes later "src" prop updates to the same setSrc
 * path.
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

@HippyController(name = "LocalImageView")
class LocalImageViewController: HippyViewController<LocalImageView>(){
    companion object{
        val TAG = "LocalImageViewController"
        val IMAGE_SRC_PARAMETER = "src"
    }
    override fun createViewImpl(context: Context?): View? {
        return createViewImpl(context,null)
    }

    override fun createViewImpl(context: Context?, map: HippyMap?): View? {
        // The one-argument overload always passes a null map, so it never produces a view.
        if (context == null || map == null){
            Logger.e(TAG,"createViewImpl parameter error")
            return null
        }
        val url = map.getString(IMAGE_SRC_PARAMETER)
        val view = LocalImageView(context)
        view.setScaleType(ImageView.ScaleType.CENTER_CROP)
        // A missing "src" becomes "". That empty string has no local name, so it goes to Glide.
        view.setSrc(url?:"")
        return view
    }
    @HippyControllerProps(name = "src",defaultType = HippyControllerProps.STRING,defaultString = "")
    fun src(localImageView: LocalImageView?, s: String?){
        localImageView ?: return
        localImageView.setSrc(s?:"")
    }
}

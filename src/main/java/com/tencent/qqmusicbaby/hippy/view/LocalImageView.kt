/*
 * Displays an image from a source string, choosing between a bundled resource and a Glide load.
 * setSrc reads the "local_image" query parameter of the source, and a name listed in
 * localImageConfig shows that resource. Any other source, including one that cannot be parsed for
 * queries, is handed whole to Glide. Gesture dispatch is not supported.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher
import com.tencent.qqmusicbaby.R

open class LocalImageView : AppCompatImageView, HippyViewBase {
    constructor(context: Context): super(context)
    constructor(context: Context,attributeSet: AttributeSet): super(context,attributeSet)
    companion object{
        const val TAG = "LocalImageView"
        private const val LOCAL_FILE_PREFIX = "local_image"
        val localImageConfig = hashMapOf("login_bg.jpg" to R.mipmap.logo)
    }

    override fun getGestureDispatcher(): NativeGestureDispatcher? {
        return null
    }

    open fun setSrc(src: String){
        Logger.i(TAG,"setSrc src = $src")
        val localImage = getLocalImage(src)
        if (!localImage.isNullOrEmpty() && localImageConfig.containsKey(localImage)){
            setImageResource(localImageConfig.get(localImage)!!)
        }else{
            Glide.with(this).load(src).into(this)
        }
    }

    protected fun getLocalImage(url: String):String?{
        var value:String?=""
        val uri = Uri.parse(url)
        try {
            // Returns null when the parameter is absent. Opaque URIs such as "mailto:a" throw
            // here, so the "" default is returned instead.
            value = uri.getQueryParameter(LOCAL_FILE_PREFIX)
        }catch (e:Exception){
            // opaque URIs have no query parameters
        }
        return value
    }

    override fun setGestureDispatcher(p0: NativeGestureDispatcher?) {

    }
}

/*
 * Loads images for Hippy through Glide after mapping the app's own URL forms onto real URIs. A URL
 * with the native prefix points into the app's bundled assets. A URL with the storage query names
 * a local file and may carry a target width and height. A URL with the file query names a local
 * file path, and any other URL is loaded as given. Glide's result is wrapped in a HippyDrawable,
 * as bitmap pixels or raw GIF bytes, and handed to the callback. A failed load reports a
 * RuntimeException together with the URL.
 */
package com.tencent.qqmusicbaby.hippy.adapter

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.kg.hippy.loader.adapter.LoaderImageLoader
import com.tencent.mtt.hippy.adapter.image.HippyDrawable
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader
import java.io.File
import java.nio.ByteBuffer

/**
 * 框架通过这个接口来让业务侧自己定义加载方法
 */
class MusicImageLoaderAdapter(hippyBusinessBundleInfo: HippyBusinessBundleInfo) : LoaderImageLoader(hippyBusinessBundleInfo) {

    /**
     * When url is null the method returns without calling requestListener at all.
     */
    override fun fetchImage(url: String?, requestListener: HippyImageLoader.Callback?, bundle: Any?) {
        if (url != null) {
            val resizedWidth = -1
            val resizedHeight = -1
            val realUri: Uri
            // Both sizes start at -1, meaning no size was given; only the storage branch changes
            // them before they reach Glide's override.
            var resizedWidth1 = resizedWidth
            var resizedHeight1 = resizedHeight
            if (url.startsWith("http://baby.qq.com?native=")) {
                // The prefix is replaced together with its trailing slash, so the rest of the URL
                // becomes a path under res in the assets. If that slash is missing, replace
                // changes nothing and the original URL is parsed.
                realUri = Uri.parse(url.replace("http://baby.qq.com?native=/", "file:///android_asset/res/"))
            } else if (url.startsWith("http://baby.qq.com?storage=")) {
                val uri = Uri.parse(url)
                val path = uri.getQueryParameter("storage")
                // Width and height are optional and stay -1 when absent or
                // when the text is not numeric.
                resizedWidth1 = uri.getQueryParameter("width")?.toIntOrNull() ?: -1
                resizedHeight1 = uri.getQueryParameter("height")?.toIntOrNull() ?: -1
                realUri = Uri.fromFile(File(path))
            } else if (url.startsWith("http://baby.qq.com/?file=")) {
                // This prefix has a slash before the query, unlike the other two, so the branches
                // cannot both match. The path is the raw text after the prefix, with no query
                // decoding.
                val path = url.replace("http://baby.qq.com/?file=", "")
                realUri = Uri.fromFile(File(path))
            } else {
                realUri = Uri.parse(url)
            }
            Glide.with(HippyGlobal.context)
                    .load(realUri)
                    .override(resizedWidth1, resizedHeight1)
                    .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    val hippyDrawable = HippyDrawable()
                    when (resource) {
                    // 回调处理
                        is BitmapDrawable -> hippyDrawable.setData((resource as BitmapDrawable).bitmap)
                        is GifDrawable -> {
                            // The GIF's encoded bytes are copied from a duplicate whose position
                            // and limit clear resets, so the whole capacity is read and the buffer
                            // Glide holds keeps its position.
                            val buffer = (resource as GifDrawable).buffer
                            val byteArray = ByteArray(buffer.capacity())
                            (buffer.duplicate().clear() as ByteBuffer).get(byteArray)
                            hippyDrawable.setData(byteArray)
                        }
                        else -> {
                        }
                    }
                    // Drawables that are neither bitmaps nor GIFs still report success, with a
                    // HippyDrawable that has no data set.
                    requestListener?.onRequestSuccess(hippyDrawable)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // The failure passes the URL as the caller gave it, not the rewritten URI.
                    requestListener?.onRequestFail(RuntimeException("image load failed"), url)
                }
            })
        }
    }
}

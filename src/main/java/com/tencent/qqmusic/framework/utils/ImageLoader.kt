/*
 * Wraps Glide: both with calls turn a throwing Glide.with into null, and cacheFirst hands a bitmap
 * to its ready callback from one of three stages: a cache-only load, then a normal load, then the
 * error drawable drawn at the overridden size.
 */
package com.tencent.qqmusic.framework.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

object ImageLoader {
    /**
     * Any exception from Glide.with becomes null, so callers must null-check the returned manager.
     */
    fun with(context: Context): RequestManager? {
        var manager = try {
            Glide.with(context)
        } catch (e: Exception) {
            null
        }
        return manager
    }

    fun with(view: View): RequestManager? {
        return try {
            Glide.with(view)
        } catch (e2: Exception) {
            null
        }
    }

    @Throws(IllegalArgumentException::class)
    fun cacheFirst(context: Context, uri: String, requestOptions: RequestOptions, ready: (Bitmap) -> Unit) {
        // Both values later size the fallback bitmap, and Bitmap.createBitmap rejects a zero size.
        // A zero or negative (unset) value is therefore refused up front.
        if (requestOptions.overrideWidth <= 0 || requestOptions.overrideHeight <= 0) {
            throw IllegalArgumentException("both width and height must be overridden!")
        }
        // Because of onlyRetrieveFromCache(true), an uncached uri makes this load fail instead of
        // being fetched, which sends control to onLoadFailed below.
        Glide.with(context).asBitmap().apply(requestOptions).onlyRetrieveFromCache(true).load(uri).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                ready(resource)
            }

            // The first attempt failed, so the same uri is requested again without onlyRetrieveFromCache(true).
            override fun onLoadFailed(errorDrawable: Drawable?) {
                Glide.with(context).asBitmap().apply(requestOptions).load(uri).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        ready(resource)
                    }

                    override fun onLoadFailed(drawable: Drawable?) {
                        // Without an error drawable, ready is never called and the caller gets no
                        // result at all.
                        if (drawable != null) {
                            drawable.setBounds(0, 0, requestOptions.overrideWidth, requestOptions.overrideHeight)
                            // For overrides of 300 and 200, a 300×200 ARGB_4444 bitmap is made,
                            // and the drawable, bounded to the same rectangle, fills all of it.
                            val bitmap = Bitmap.createBitmap(requestOptions.overrideWidth, requestOptions.overrideHeight, Bitmap.Config.ARGB_4444)
                            // draw the error drawable into a bitmap of the overridden size
                            drawable.draw(Canvas(bitmap))
                            ready(bitmap)
                        }
                        super.onLoadFailed(drawable)
                    }
                })
            }
        })
    }
}

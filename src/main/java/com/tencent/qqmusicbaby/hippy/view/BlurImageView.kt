/*
 * Shows a blurred, center-cropped image. setSrc rewrites one URI prefix to point at bundled assets
 * and posts a LoadTask to one background thread shared by every instance. The task waits for a
 * Glide bitmap with a blur transform applied, then sets it on the main thread.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.utils.ThreadUtils
import jp.wasabeef.glide.transformations.BlurTransformation

class BlurImageView : LocalImageView {
    private var src: String = ""

    /**
     * This is read when a LoadTask runs, not when it is posted.
     */
    private var radius: Int = 25

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    fun setBlurRadius(value: Int) {
        radius = value
        // Reloads the current source so the new radius takes effect, which is why the radius must
        // be set first.
        setSrc(src)
    }

    override fun setSrc(src: String) {
        this.src = src
        val uri = if (src.startsWith("http://app.host.example?native=")) {
            Uri.parse(src.replace("http://app.host.example?native=/", "file:///android_asset/res/"))
        } else {
            Uri.parse(src)
        }
        srcHandler.post(LoadTask(this, uri))
    }

    // Loads and blurs the bitmap on the background thread, then shows it on the main thread
    private class LoadTask(private val view: BlurImageView, private val uri: Uri) : Runnable {
        override fun run() {
            try {
                val options = RequestOptions().centerCrop()
                        .transform(BlurTransformation(view.radius, 4))

                val target = Glide.with(MusicApplication.getInstance()).asBitmap()
                        .apply(options)
                        .load(uri)
                        .submit()

                // Blocks this thread until loading finishes, so loads complete one at a time in
                // the order they were posted.
                val bitmap = target.get()
                ThreadUtils.runOnMain {
                    view.setImageBitmap(bitmap)
                }
            } catch (e: Exception) {
                // A failure is only logged, and the view keeps its previous image.
                Logger.error("LocalImageView", "CDRotateImageView setSrc ex", e)
            }
        }
    }

    companion object {
        private val srcHandler = HandlerThread("BlurImageView").run {
            start()
            Handler(looper)
        }
    }
}

/*
 * Turns image source strings into Hippy drawables, reusing drawables for inline data and assets
 * sources through a weak cache keyed by the source's hash code. getImage checks the destroyed flag
 * and empty input first, then looks in the cache before building a new drawable and storing it.
 * destroyIfNeed sets the flag and clears the cache on the UI thread, so later getImage calls
 * return null.
 */
package com.tencent.kg.hippy.loader.adapter

import android.util.SparseArray
import com.tencent.component.utils.LogUtil
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.business.UpdateHippyBundleInfoInterface
import com.tencent.kg.hippy.loader.util.runOnUIThread
import com.tencent.mtt.hippy.adapter.image.HippyDrawable
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader
import java.lang.ref.WeakReference

abstract class LoaderImageLoader(
    val hippyBusinessBundleInfo: HippyBusinessBundleInfo
) : HippyImageLoader(), UpdateHippyBundleInfoInterface {

    companion object {
        const val TAG = "LoaderImageLoader"
    }

    /**
     * Volatile so that a write made by destroyIfNeed on one thread is seen by getImage on another.
     */
    @Volatile
    var destroyed = false
    /**
     * Weak values let drawables be collected once nothing else holds them; getHippyDrawable
     * removes the stale entries it finds.
     */
    private val mWeakImageCache = SparseArray<WeakReference<HippyDrawable>>()

    override fun destroyIfNeed() {
        destroyed = true
        runOnUIThread {
            mWeakImageCache.clear()
        }
    }

    override fun getImage(source: String?, param: Any?): HippyDrawable? {
        if (destroyed) {
            LogUtil.i(TAG, "engine destroy")
            return null
        }
        if (source.isNullOrEmpty()) {
            LogUtil.e(TAG, "source is empty")
            return null
        }

        val isData = source.startsWith("data:") // base64 图 片
        val isAssetsSource = source.startsWith("assets://") // assets 路径图 片
        val isCacheable = isData || isAssetsSource
        val key = source.hashCode()

        if (isCacheable) {
            val hippyDrawable = getHippyDrawable(key)
            if (hippyDrawable != null) {
                LogUtil.i(TAG, "hit cache")
                return hippyDrawable
            }
        }
        val hippyDrawable = HippyDrawable()
        hippyDrawable.setData(source)
        if (isCacheable) {
            putHippyDrawable(key, hippyDrawable)
        }
        return hippyDrawable
    }

    fun getHippyDrawable(key: Int): HippyDrawable? {
        val weakReference = mWeakImageCache.get(key)
        val hippyDrawable = weakReference?.get()
        if (hippyDrawable != null) {
            return hippyDrawable
        } else {
            // The referent was collected or never stored, so the dead entry is dropped.
            mWeakImageCache.delete(key)
            return null
        }
    }

    fun putHippyDrawable(key: Int, hippyDrawable: HippyDrawable) {
        mWeakImageCache.put(key, WeakReference(hippyDrawable))
    }

    override fun setHippyBusinessBundleInfo(hippyBusinessBundleInfo: HippyBusinessBundleInfo) {
        this.hippyBusinessBundleInfo.updateBundleInfo(hippyBusinessBundleInfo)
    }
}

/*
 * Default Hippy exception handling that also lets callers refresh the bundle info it holds.
 */
package com.tencent.kg.hippy.loader.adapter

import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.business.UpdateHippyBundleInfoInterface
import com.tencent.mtt.hippy.adapter.exception.DefaultExceptionHandler

open class LoaderExceptionHandler(val hippyBusinessBundleInfo: HippyBusinessBundleInfo) : DefaultExceptionHandler(),
    UpdateHippyBundleInfoInterface {

    override fun setHippyBusinessBundleInfo(hippyBusinessBundleInfo: HippyBusinessBundleInfo) {
        // The val cannot be reassigned, so the new info is merged into the existing object.
        this.hippyBusinessBundleInfo.updateBundleInfo(hippyBusinessBundleInfo)
    }
}

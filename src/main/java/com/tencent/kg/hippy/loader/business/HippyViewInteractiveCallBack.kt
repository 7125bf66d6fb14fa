package com.tencent.kg.hippy.loader.business

import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise

/**
 * Takes a page's "HippyBridge" request; true when it was handled.
 */
interface HippyViewInteractiveCallBack {
    fun onHippyViewBridge(hippyMap: HippyMap, promise: Promise): Boolean
}

package com.tencent.kg.hippy.loader.data

import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise

/**
 * A JS call handed on by event: its arguments and the promise that whoever handles it settles.
 */
class HippyHandleInfo(val hippyMap: HippyMap, val promise: Promise)

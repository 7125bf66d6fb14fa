/*
 * Wraps a single HippyArray, exposed read-only as array.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.event

import com.tencent.mtt.hippy.common.HippyArray

class ClosePageEvent(val array: HippyArray)

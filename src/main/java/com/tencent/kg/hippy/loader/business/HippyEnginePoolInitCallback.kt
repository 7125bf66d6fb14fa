/*
 * Told when the engine pool has finished initialising.
 */
package com.tencent.kg.hippy.loader.business

interface HippyEnginePoolInitCallback {
    fun onInitOver()
}

/*
 * Called with the project name and version of an updated bundle.
 */
package com.tencent.kg.hippy.loader.business

interface HippyBundleUpdateCallBack {
    fun onBundleUpdate(projectName: String, version: String)
}

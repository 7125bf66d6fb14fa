package com.tencent.kg.hippy.loader.data

/**
 * A project's bundle of this version was downloaded and can be loaded.
 */
class HippyBundleUpdate(val projectName: String, val version: String)

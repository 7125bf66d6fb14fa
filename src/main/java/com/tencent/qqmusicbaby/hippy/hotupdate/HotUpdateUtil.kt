/*
 * Reports the version of each local Hippy bundle. It starts from the versions built into the
 * assets and takes the cached version wherever that one compares as newer.
 */
package com.tencent.qqmusicbaby.hippy.hotupdate

import com.tencent.kg.hippy.loader.util.HippyHelper

object HotUpdateUtil {

    fun getAllVersionsOfCurrentLocalPackages(): Map<String, String> {
        val builtinVersionMap = HippyHelper.getAssetHippyBundleNameAndVersion()
        val installedVersionMap = HippyHelper.getCacheHippyBundleNameAndVersion()
        val result: MutableMap<String, String> = LinkedHashMap()

        // Only bundle names found among the built-in bundles appear in the result, so a bundle
        // that is only cached is left out. LinkedHashMap keeps the built-in order.
        builtinVersionMap.keys.forEach { key ->
            var value = builtinVersionMap[key] as String
            if (installedVersionMap.containsKey(key)) {
                val installValue = installedVersionMap[key] as String

                // 如果有内置包及下载包作比较 优先用较新的包
                val compareResult = HippyHelper.compareVersion(installValue, value)
                // A result of 0 or less, meaning equal or older, keeps the built-in version.
                if (compareResult > 0) {
                    value = installValue
                }
            }
            result[key] = value
        }
        return result
    }
}

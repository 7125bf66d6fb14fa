package com.tencent.qqmusicbaby.ui

import com.tencent.mtt.hippy.common.HippyMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Data handed to a Hippy page by name before it opens; HippyActivity gives it to the page's
 * bundle as its "data" parameter.
 */
object PageDataStore {

    private val pageData = ConcurrentHashMap<String, HippyMap>()

    fun save(pageName: String, data: HippyMap) {
        pageData[pageName] = data
    }

    fun putData(pageName: String, data: HippyMap) = save(pageName, data)

    fun getData(pageName: String): HippyMap? = pageData[pageName]
}

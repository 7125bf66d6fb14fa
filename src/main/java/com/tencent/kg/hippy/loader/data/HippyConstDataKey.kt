/*
 * String constants used as key names for url, instance id, data, code, from and to.
 */
package com.tencent.kg.hippy.loader.data

class HippyConstDataKey {
    companion object {
        const val URL = "url"
        const val INSTANCE_ID = "instanceid"
        const val DATA = "data"
        const val CODE = "code"
        const val FROM = "from"
        const val TO = "to"
    }
}

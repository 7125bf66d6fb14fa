/*
 * String key constants naming fields in data passed by the loader, such as result code, message
 * and the from and to ends.
 */
package com.tencent.kg.hippy.loader.constant

class HippyConstDataKey {
    companion object {
        const val URL = "url"
        const val INSTANCE_ID = "instanceId"
        const val DATA = "data"
        const val CODE = "code"
        const val MESSAGE = "message"
        const val FROM = "from"
        const val TO = "to"
    }
}

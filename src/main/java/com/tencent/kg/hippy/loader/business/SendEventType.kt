/*
 * Holds string event names used when sending events to the Hippy side.
 */
package com.tencent.kg.hippy.loader.business

class SendEventType {
    companion object {
        //向Hippy端发送实例间通信
        const val INSTANCE_MSG_TO_HIPPY = "hippy.common.instancemessage"
    }
}

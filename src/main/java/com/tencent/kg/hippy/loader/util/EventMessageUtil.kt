package com.tencent.kg.hippy.loader.util

import com.tencent.kg.hippy.loader.constant.EventMessage
import org.greenrobot.eventbus.EventBus

class EventMessageUtil {
    companion object {
        fun sendMessage(messageType: String, data: Any) {
            // Wraps the type and payload in an EventMessage and posts it on the default EventBus.
            EventBus.getDefault().post(EventMessage<Any>(messageType, data))
        }

    }
}

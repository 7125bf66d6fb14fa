package com.tencent.kg.hippy.loader.util

import com.tencent.kg.hippy.loader.data.MessageEvent
import org.greenrobot.eventbus.EventBus

class EventMessageUtil {
    companion object {
        fun sendMessage(messageType: String, data: Any) {
            // Wraps the type and payload in a MessageEvent and posts it on the default EventBus.
            EventBus.getDefault().post(MessageEvent(messageType, data))
        }

    }
}

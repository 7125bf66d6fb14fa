package com.tencent.qqmusic.framework.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    private static final String TAG = "DefaultEventBus";

    /**
     * Registration is attempted only when isRegistered(object) is false, and any exception from either call
     * is dropped without a trace.
     */
    public static void registerSafely(Object object) {
        try {
            if (!EventBus.getDefault().isRegistered(object)) {
                EventBus.getDefault().register(object);
            }
        } catch (Exception e) {
        }
    }

    public static void postSafely(Object event) {
        try {
            EventBus.getDefault().post(event);
        } catch (Exception e) {
        }
    }

    public static void unregisterSafely(Object object) {
        try {
            EventBus.getDefault().unregister(object);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the helpers above, this call lets exceptions reach the caller.
     */
    public static boolean isRegistered(Object object) {
        return EventBus.getDefault().isRegistered(object);
    }
}

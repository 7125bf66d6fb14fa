package com.tencent.qqmusic.framework.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    private static final String TAG = "DefaultEventBus";

    /**
     * Registration is attempted only when b(object) is false, and any exception from either call
     * is dropped without a trace.
     */
    public static void registerSafely(Object object) {
        try {
            if (!EventBus.a().b(object)) {
                EventBus.a().a(object);
            }
        } catch (Exception e) {
        }
    }

    public static void postSafely(Object event) {
        try {
            EventBus.a().c(event);
        } catch (Exception e) {
        }
    }

    public static void unregisterSafely(Object object) {
        try {
            EventBus.a().d(object);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the helpers above, this call lets exceptions reach the caller.
     */
    public static boolean isRegistered(Object object) {
        return EventBus.a().b(object);
    }
}

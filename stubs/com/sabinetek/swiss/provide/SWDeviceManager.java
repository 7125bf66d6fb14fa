package com.sabinetek.swiss.provide;

import android.app.Activity;

import com.sabinetek.swiss.provide.listeren.OnDelayListener;
import com.sabinetek.swiss.provide.listeren.OnReadListener;
import com.sabinetek.swiss.provide.listeren.OnSwissListener;

/**
 * Stand-in for the Sabinetek Bluetooth-microphone SDK's device manager: no such microphone is
 * ever connected here, so a listener is told "not connected", recording ends at once with no
 * data and the measured delay is 0.
 */
public class SWDeviceManager {
    private static final SWDeviceManager INSTANCE = new SWDeviceManager();

    public static SWDeviceManager getInstance() {
        return INSTANCE;
    }

    public void setOnSwissListener(OnSwissListener listener) {
        if (listener != null) {
            listener.a(null, false);
        }
    }

    public void startAutoRecord(OnReadListener listener, boolean first, boolean second) {
        if (listener != null) {
            listener.a();
        }
    }

    public void stopAutoRecord() {
    }

    public void obtainDelay(Activity activity, OnDelayListener listener) {
        if (listener != null) {
            listener.onDelay(0);
        }
    }
}

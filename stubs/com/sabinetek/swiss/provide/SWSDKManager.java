package com.sabinetek.swiss.provide;

import android.app.Application;

/**
 * Stand-in for the Sabinetek Bluetooth-microphone SDK's entry point (the SDK and its device are
 * not available here): init keeps the application.
 */
public class SWSDKManager {
    static Application application;

    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }
}

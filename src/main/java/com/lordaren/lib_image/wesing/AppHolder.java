/*
 * Process-wide static holder for the Application; getApplication returns null until setApplication
 * has run.
 */
package com.lordaren.lib_image.wesing;

import android.app.Application;

public class AppHolder {
    private static Application application;
    public static void setApplication(Application app) {
        application = app;
    }
    public static Application getApplication() {
        return application;
    }
}

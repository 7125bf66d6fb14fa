/*
 * Holds integer resource ids for this library as constants in nested holder classes that cannot be
 * instantiated.
 */
package com.tencent.intoo.media_edc_tools;

/**
 * Resource ids of this library.
 */
public final class AppResources {

    public static final class StringIds {
        public static final int app_name = 2131558447;
        private StringIds() {
        }
    }

    private AppResources() {
    }
}

/*
 * Holds the app name string's resource id as a constant; neither this class nor its nested holder
 * can be instantiated.
 */
package com.tencent.qqmusic.module.ipcframework;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class StringIds {
        private StringIds() {
        }

        public static final int app_name = 2131558447;
    }
}

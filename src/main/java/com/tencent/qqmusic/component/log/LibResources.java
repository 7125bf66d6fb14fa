/*
 * Groups a single integer constant under StringRes; neither class can be created from outside.
 */
package com.tencent.qqmusic.component.log;

public final class LibResources {

    private LibResources() {
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int app_name=0x7F0D002F;
    }
}

/*
 * Holds one integer constant in a nested, non-instantiable Strings class.
 */
package com.tencent.qqmusic.module.common;

public final class CommonResources {
    private CommonResources() {
    }

    public static final class Strings {
        public static final int app_name = 2131558447;
        private Strings() {
        }
    }
}

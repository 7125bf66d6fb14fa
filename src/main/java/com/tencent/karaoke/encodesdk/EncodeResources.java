/*
 * Non-instantiable holder of a string resource id constant; private constructors block
 * instantiation.
 */
package com.tencent.karaoke.encodesdk;

public final class EncodeResources {
    private EncodeResources() {
    }

    public static final class EncodeStringRes {
        public static final int app_name = 0x7f0d002f;

        private EncodeStringRes() {
        }
    }
}

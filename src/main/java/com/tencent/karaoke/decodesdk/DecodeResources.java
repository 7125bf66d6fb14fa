/*
 * Non-instantiable holder of a string resource id constant; private constructors block
 * instantiation.
 */
package com.tencent.karaoke.decodesdk;

public final class DecodeResources {
    private DecodeResources() {
    }

    public static final class DecodeStringRes {
        public static final int app_name = 0x7f0d002f;

        private DecodeStringRes() {
        }
    }
}

/*
 * Declares one native method; loadLibrary must run before calc is called.
 */
package com.tencent.qqmusic.modular.framework.encrypt.logic;

public class MERJni {
    public static native String calc(byte[] in, byte[] out);

    public static void loadLibrary() {
        System.loadLibrary("mer");
    }
}

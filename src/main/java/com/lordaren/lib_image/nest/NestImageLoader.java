/*
 * Loads the nestimage native library when this class initializes, and load() exists solely to
 * trigger that step.
 */
package com.lordaren.lib_image.nest;

public class NestImageLoader {
    static {
        System.loadLibrary("nestimage");
    }

    public static void load() {
        // 调用即触发静态代码块加载 nestimage 库
    }
}

/*
 * Holds a fixed Android resource id for the application name string.
 */
package com.lordaren.device;

/**
 * app资源定义
 */
public final class AppRes {

    private AppRes(){

    }

    public static final class Strings {

        private Strings(){

        }

        public static final int app_name = 0x7f0d002f;
    }
}

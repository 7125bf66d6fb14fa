/*
 * A final class with no members; its private constructor prevents creating instances.
 */
package com.tencent.karaoke.camera;

public final class CameraUtil {

    private CameraUtil() {
    }

}

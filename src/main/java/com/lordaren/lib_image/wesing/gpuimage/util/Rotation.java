package com.lordaren.lib_image.wesing.gpuimage.util;

/**
 * Rotation of a texture, clockwise.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}

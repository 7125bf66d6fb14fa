package com.tencent;

/**
 * Loads a native library by name; returns false when it could not be loaded.
 * @hide
 */
public interface ILibLoader {
    boolean loadLibrary(String libName);
}

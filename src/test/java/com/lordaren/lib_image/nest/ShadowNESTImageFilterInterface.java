/*
 * Robolectric replaces these native static methods with Java bodies. The two create calls return
 * fixed handles, 7 and 8, so a test can tell the filters apart. Every other call appends one line
 * of text to the shared calls list and returns 0. Tests read that list to check which calls came,
 * in what order and with what arguments.
 */
package com.lordaren.lib_image.nest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the slight beauty and thick pink natives of the nest image library (registered in
 * robolectric.properties): a filter is a handle, its intensity, renders and release are recorded.
 */
@Implements(NESTImageFilterInterface.class)
public class ShadowNESTImageFilterInterface {
    /**
     * Static and appended to by every shadowed call; nothing here clears it, so a reader must
     * clear it or look only at its own entries.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static long slightBeautyFilterCreate() {
        return 7;
    }

    @Implementation
    protected static int slightBeautyFilterSetupIntensity(long nativeObject, float intensity) {
        calls.add("beauty intensity " + intensity);
        return 0;
    }

    @Implementation
    protected static int slightBeautyFilterRender(long nativeObject, long textureId, int offsetX, int offsetY,
                                                  int width, int height, int rotation, int flipY, int reversed) {
        calls.add("beauty render " + textureId + " " + width + "x" + height);
        return 0;
    }

    @Implementation
    protected static long ThickPinkFilterCreate() {
        return 8;
    }

    @Implementation
    protected static int ThickPinkFilterSetupIntensity(long nativeObject, float intensity) {
        calls.add("pink intensity " + intensity);
        return 0;
    }

    @Implementation
    protected static int ThickPinkFilterRelease(long nativeObject) {
        calls.add("pink release");
        return 0;
    }

    @Implementation
    protected static int executeFilterRender(long filterHandle, long targetTextureId, int offsetX, int offsetY,
                                             int width, int height, int rotation, int flipY, int reversed) {
        // The filter handle is recorded as well, so 7 or 8 shows which filter the generic render
        // ran.
        calls.add("render " + filterHandle + " " + targetTextureId + " " + width + "x" + height);
        return 0;
    }
}

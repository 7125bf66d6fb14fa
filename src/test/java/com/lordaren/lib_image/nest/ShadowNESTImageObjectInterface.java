package com.lordaren.lib_image.nest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the texture and framebuffer natives of the nest image library (registered in
 * robolectric.properties): a texture handle is a counter, and its GL name is the handle plus 100.
 * The natives not shadowed here do nothing (the package is instrumented).
 */
@Implements(NESTImageObjectInterface.class)
public class ShadowNESTImageObjectInterface {
    private static long nextHandle = 1;

    @Implementation
    protected static long createTexture(int width, int height) {
        return nextHandle++;
    }

    @Implementation
    protected static int getTextureGLid(long textureId) {
        return (int) textureId + 100;
    }
}

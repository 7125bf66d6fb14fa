/*
 * Texture stage lifecycle: init, process returns output texture id, destroy.
 */
package com.lordaren.lib_image.nest.base;

public interface Filter {
    void init();
    int process(int textureID, int roughRotate, int gravityRotate, int width, int height);
    void destroy();
}

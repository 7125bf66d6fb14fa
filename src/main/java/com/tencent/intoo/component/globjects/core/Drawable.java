package com.tencent.intoo.component.globjects.core;

/**
 * Something that draws itself with the current GL state.
 */
public interface Drawable {
    void draw();
}

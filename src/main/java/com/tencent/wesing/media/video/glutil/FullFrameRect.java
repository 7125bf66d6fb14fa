package com.tencent.wesing.media.video.glutil;

/**
 * Draws a texture over the whole viewport.
 */
public class FullFrameRect {
    private final TextureDrawer drawer;

    public FullFrameRect(Texture2dProgram program) {
        drawer = new TextureDrawer(program);
    }

    public void draw(int textureId, float[] texMatrix) {
        drawer.draw(textureId, texMatrix);
    }
}

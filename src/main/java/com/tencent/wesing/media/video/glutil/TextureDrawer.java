/*
 * Draws a texture onto a full-screen rectangle through a Texture2dProgram. It uses an identity
 * model-view-projection matrix and a texture matrix passed in by the caller. The program can be
 * swapped or dropped, but the rectangle geometry is built once per drawer.
 */
package com.tencent.wesing.media.video.glutil;

public class TextureDrawer {
    private Texture2dProgram program;
    private final Drawable2d fullRect;

    public TextureDrawer(Texture2dProgram program) {
        this.fullRect = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);

        this.program = program;
    }

    /**
     * With false, the reference is only cleared and release() is not called. After either branch,
     * getTextureId and draw throw NullPointerException until setProgram supplies a program.
     */
    public void releaseProgram(boolean releaseInCurrentThread) {
        if (this.program != null) {
            if (releaseInCurrentThread) {
                this.program.release();
            }
            this.program = null;
        }
    }

    public Texture2dProgram getProgram() {
        return this.program;
    }

    /**
     * The previous program is released on the calling thread before the new one is stored.
     */
    public void setProgram(Texture2dProgram program) {
        if (this.program != null) {
            this.program.release();
        }
        this.program = program;
    }

    public int getTextureId() {
        return this.program.createTextureObject();
    }

    public void draw(int textureId, float[] texMatrix) {
        this.program.draw(GlUtil.IDENTITY_MATRIX,
                this.fullRect.getVertexArray(),
                0,
                this.fullRect.getVertexCount(),
                this.fullRect.getCoordsPerVertex(),
                this.fullRect.getVertexStride(),
                texMatrix,
                this.fullRect.getTexCoordArray(),
                textureId,
                this.fullRect.getTexCoordStride());
    }
}

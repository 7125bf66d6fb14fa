/*
 * Declares native calls that create, query, bind and release GPU textures and framebuffers. Both
 * are addressed by long handles, and the int GL ids are read back separately through
 * getTextureGLid and getFramebufferGLid. A texture becomes a framebuffer's render target through
 * framebufferAttatchColorTexture and stops being one through unAttatchFramebufferColorTexture.
 */
package com.lordaren.lib_image.nest;

public class NESTImageObjectInterface {
    // NESTImageTexture related functions
    public static native long createTexture(int width, int height);
    public static native long createTexture2(int width, int height, int type);
    /**
     * This variant takes explicit format, wrap and filter parameters plus an optional initial byte
     * array, instead of the defaults the shorter overloads use.
     */
    public static native long createTexture3(int width, int height, int internal, int type, int pixelType, int u, int v, int min, int mag, byte[] data);
    public static native int bindTextureToUnit(long textureId, int unit);
    public static native int releaseTexture(long textureId);
    public static native int getTextureWidth(long textureId);
    public static native int getTextureHeight(long textureId);
    public static native int getTextureGLid(long textureId);

    // NESTImageFrameBuffer related functions
    public static native long createFramebuffer();
    public static native long createFramebuffer2(int type);
    public static native long accessFramebufferColorAttatchMent0(long textureId);
    public static native int framebufferAttatchColorTexture(long bufferId, long textureId);
    public static native int unAttatchFramebufferColorTexture(long bufferId);
    public static native int getFramebufferGLid(long bufferId);
    public static native int releaseFramebuffer(long bufferId);
    public static native int bindFramebuffer(long bufferId);
    public static native int bindFramebufferViewPort(long bufferId, int x, int y, int width, int height);
}

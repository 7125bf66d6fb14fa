/*
 * Wraps a native NEST image filter as a GL texture-to-texture pass. init creates the native filter
 * and a framebuffer, and uploads any bitmaps from loadBitmaps into native textures. process sizes
 * the extra and output textures to the frame when needed, pushes a pending intensity, and asks the
 * subclass to render into the output texture. destroy frees every native object and resets the
 * state, so init can run again. Subclasses supply the native calls through the abstract hooks.
 * process issues GLES20 calls directly, so it needs a current GL context.
 */
package com.lordaren.lib_image.nest.base;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.tencent.component.utils.LogUtil;
import com.lordaren.lib_image.nest.NESTImageObjectInterface;
import com.lordaren.lib_image.nest.util.NestUtils;
import com.lordaren.lib_image.wesing.util.GlUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFilter implements Filter {

    private static final String TAG = "NESTBaseFilter";

    /**
     * Native handle returned by createNativeFilter; 0 before init and after destroy.
     */
    protected long nativeFilter;
    /**
     * Native framebuffer handle; process attaches outputTexture to it before every render.
     */
    protected long framebuffer;

    protected float intensity;
    /**
     * Starts true so the first process sends the intensity to the native filter, even when it is
     * still the default 0.
     */
    protected boolean intensityDirty = true;

    /**
     * GL name of outputTexture, which process returns when the native render reports 0.
     */
    protected int textureId;
    /**
     * Native handle of the frame-sized render target; it is recreated whenever the frame size
     * changes.
     */
    protected long outputTexture;
    /**
     * Frame size the per-size textures were built for. It is 0 until the first process, so that
     * call always builds them.
     */
    protected int width;
    protected int height;

    /**
     * Extra native textures sized by textureWidth and textureHeight; they are freed and rebuilt on
     * every size change.
     */
    @NonNull
    protected List<Long> textures = new ArrayList<>();

    /**
     * Textures uploaded from the bitmaps returned by {@link #loadBitmaps()}.
     */
    @NonNull
    protected List<TextureInfo> bitmapTextures = new ArrayList<>();

    protected boolean initialized = false;

    protected abstract long createNativeFilter();

    /**
     * Renders inputTextureId into the framebuffer's output texture. Returns 0 when the native
     * filter rendered.
     */
    protected abstract int renderNative(long nativeFilter, long inputTextureId,
                                        int rotation,
                                        int width, int height,
                                        int flipY, int reversed);

    protected abstract void setNativeIntensity(long nativeFilter, float intensity);

    protected abstract void releaseNativeFilter(long nativeFilter);

    /**
     * Number of extra textures the native filter needs; each is sized by
     * {@link #textureWidth} and {@link #textureHeight}.
     */
    protected abstract int getTextureCount();

    /**
     * Width of the extra texture at index for a width-by-height frame; called once per index on
     * every size change.
     */
    protected abstract int textureWidth(int index,int width,int height);

    protected abstract int textureHeight(int index,int width,int height);

    /**
     * Hands the per-size and bitmap textures to the native filter. It is called after the extra
     * textures exist but before the output texture is created.
     */
    protected abstract void bindTextures(long nativeFilter,
                                         List<Long> allocatedTextures,
                                         List<TextureInfo> bitmapTextures);

    /**
     * Pairs a native texture handle with its GL name and the size of its source bitmap. The size
     * is kept here because the bitmap is recycled after upload.
     */
    public static class TextureInfo {

        public final int glId;
        public final long texture;
        public final int width;
        public final int height;

        public TextureInfo(int id, long tex, int w, int h) {
            this.glId = id;
            this.texture = tex;
            this.width = w;
            this.height = h;
        }

    }

    /**
     * Only records the value; the native filter receives it on the next process call.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        this.intensityDirty = true;
    }

    public float getIntensity() {
        return intensity;
    }

    @Override
    public void init() {
        // Repeated calls do nothing until destroy clears the flag.
        if (initialized) return;
        nativeFilter = createNativeFilter();
        framebuffer = NESTImageObjectInterface.createFramebuffer();

        // Each bitmap is copied into a new native texture of the same size and then recycled.
        // loadBitmaps must therefore return bitmaps that nothing else still uses.
        List<Bitmap> bitmaps = loadBitmaps();
        for (Bitmap bitmap : bitmaps) {
            long tex = NESTImageObjectInterface.createTexture(bitmap.getWidth(), bitmap.getHeight());
            int glId = NESTImageObjectInterface.getTextureGLid(tex);
            GlUtil.updateTexture(glId, bitmap);
            TextureInfo info = new TextureInfo(glId, tex, bitmap.getWidth(), bitmap.getHeight());
            bitmapTextures.add(info);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        initialized = true;
    }

    /**
     * By default there are no bitmaps, so bitmapTextures stays empty.
     */
    @NonNull
    protected List<Bitmap> loadBitmaps() {
        return new ArrayList<>();
    }

    /**
     * Builds getTextureCount extra textures plus a width-by-height output texture; the previous
     * set must already have been released.
     */
    private void createTextures(int width,int height) {
        int textureCount = getTextureCount();
        for (int i = 0; i < textureCount; i++) {
            textures.add(NESTImageObjectInterface.createTexture(textureWidth(i, width, height),
                    textureHeight(i, width, height)));
        }
        bindTextures(nativeFilter, textures, bitmapTextures);
        outputTexture = NESTImageObjectInterface.createTexture(width, height);
        textureId = NESTImageObjectInterface.getTextureGLid(outputTexture);
    }

    /**
     * On the first size change the list is empty and outputTexture is 0, which
     * NestUtils.releaseTexture skips, so nothing is freed.
     */
    private void releaseTextures() {
        for (long texture : textures) {
            NestUtils.releaseTexture(texture);
        }
        textures.clear();
        NestUtils.releaseTexture(outputTexture);
        outputTexture = 0;
    }

    private void releaseBitmapTextures() {
        for (TextureInfo texInfo : bitmapTextures) {
            NestUtils.releaseTexture(texInfo.texture);
        }
        bitmapTextures.clear();
    }

    @Override
    public int process(int textureID,int roughRotate, int gravityRotate,int width, int height) {
        // Before init, or after destroy, the input texture id passes through unchanged.
        if (!initialized) return textureID;

        // Example: the first call at 720x1280 finds width 0, frees nothing and builds textures for
        // 720x1280. Later calls at that size skip this block, and a switch to 1080x1920 rebuilds
        // the textures.
        if (this.width != width || this.height != height) {
            releaseTextures();
            this.width = width;
            this.height = height;
            createTextures(width, height);
        }

        if (intensityDirty) {
            LogUtil.i(TAG, getClass().getName() + " update strength:" + this.intensity);
            setNativeIntensity(nativeFilter, this.intensity);
            intensityDirty = false;
        }

        // The framebuffer is reused on every frame, so it is pointed at this filter's output
        // texture before rendering.
        NESTImageObjectInterface.framebufferAttatchColorTexture(framebuffer, outputTexture);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glEnableVertexAttribArray(1);

        // roughRotate and gravityRotate are not forwarded; rotation, flipY and reversed are always
        // 0.
        int ret = renderNative(nativeFilter, textureID, 0, width, height, 0, 0);
        // On a nonzero result the input texture id is returned in place of the output.
        if (ret == 0) {
            return textureId;
        } else {
            return textureID;
        }
    }

    @Override
    public void destroy() {
        releaseNativeFilter(nativeFilter);
        NestUtils.releaseFramebuffer(framebuffer);

        nativeFilter = 0;
        framebuffer = 0;
        initialized = false;
        // Zeroing the size makes the first process after a new init rebuild the per-size textures.
        width = 0;
        height = 0;
        // This lets a fresh native filter receive the stored intensity on its first frame.
        intensityDirty = true;

        // Textures are freed after the native filter. bitmapTextures is emptied so a later init
        // uploads the bitmaps again.
        releaseTextures();
        releaseBitmapTextures();
    }
}

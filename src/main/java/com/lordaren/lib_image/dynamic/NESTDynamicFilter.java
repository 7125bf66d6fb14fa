/*
 * Runs a shader-based image filter whose vertex shader, fragment shader, helper images and
 * intensity uniform name all come from a NESTDynamicData config, reading files from assets under
 * config.directory. The FilterBase overrides create the native filter from the two shader texts,
 * load one bitmap per entry of config.textures, bind the resulting textures to the map's keys and
 * push the intensity into one float uniform. The enabled flag is shared state: a failed bitmap
 * load or destroy() clears it. After that, process returns the input texture untouched and the
 * native setup and release calls do nothing.
 */
package com.lordaren.lib_image.dynamic;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.tencent.component.utils.LogUtil;
import com.lordaren.lib_image.dynamic.data.NESTDynamicData;
import com.lordaren.lib_image.nest.NESTImageFilterInterface;
import com.lordaren.lib_image.nest.base.BaseFilter;
import com.lordaren.lib_image.nest.factory.FilterBase;
import com.lordaren.lib_image.nest.util.NestUtils;
import com.lordaren.lib_image.wesing.AppHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NESTDynamicFilter extends FilterBase {
    private static final String TAG = "NESTDynamicFilter";

    @NonNull
    private NESTDynamicData config;

    private boolean enabled;

    /**
     * Reused by every setNativeIntensity call; only [0][0] is written, matching the single uniform
     * name passed alongside it.
     */
    private float[][] floatUniforms = new float[1][1];

    public NESTDynamicFilter(@NonNull NESTDynamicData config) {
        enabled = true;
        this.config = config;
    }

    @Override
    protected long createNativeFilter() {
        String vs = NestUtils.readAssetText(AppHolder.getApplication(), config.directory + "/" + config.vertexShader);
        String fs = NestUtils.readAssetText(AppHolder.getApplication(), config.directory + "/" + config.fragmentShader);
        return NESTImageFilterInterface.UnrestrictConfigureFilterCreate(vs, fs);
    }

    @Override
    protected void setNativeIntensity(long nativeHandle, float intensity) {
        if (!enabled) {
            return;
        }

        floatUniforms[0][0] = intensity;

        NESTImageFilterInterface.UnrestrictConfigureFilterSetupFloatUniforms(
                nativeHandle,
                new String[]{config.intensityKey},
                floatUniforms
        );
    }

    @Override
    protected void bindTextures(
            long nativeHandle,
            List<Long> nativeBitmaps,
            List<BaseFilter.TextureInfo> textures) {
        if (!enabled) {
            return;
        }

        // Names come from keySet() and the bitmaps were loaded from values() of the same map, so
        // position i in both refers to one entry. This relies on textures listing the loaded
        // images in that order with at least n entries. A null map skips binding entirely.
        Map<String, String> t = config.textures;
        if (t != null) {
            int n = t.size();
            int i = 0;
            String[] assistantTextureNames = new String[n];
            t.keySet().toArray(assistantTextureNames);
            long[] assistantTextures = new long[n];
            for (i = 0; i < n; i++) {

                assistantTextures[i] = textures.get(i).texture;
            }

            NESTImageFilterInterface.UnrestrictConfigureFilterSetupAssistantTextures(
                    nativeHandle,
                    assistantTextureNames,
                    assistantTextures
            );
        }
    }

    @Override
    public int process(int texture, int roughRotate, int gravityRotate, int width, int height) {
        if (!enabled) {
            return texture;
        }
        return super.process(texture, roughRotate, gravityRotate, width, height);
    }

    @Override
    protected void releaseNativeFilter(long nativeHandle) {
        if (!enabled) {
            return;
        }
        NESTImageFilterInterface.UnrestrictConfigureFilterRelease(nativeHandle);
    }

    /**
     * enabled is cleared only after super.destroy() returns, so a releaseNativeFilter call made
     * during it still reaches the native release.
     */
    @Override
    public void destroy() {
        super.destroy();
        enabled = false;
    }

    @Override
    @NonNull
    protected List<Bitmap> loadBitmaps() {

        List<Bitmap> assistantBitmaps = new ArrayList<>();
        try {

            // A null textures map throws here and is handled like an unreadable image, so the
            // filter is disabled.
            Collection<String> texts = config.textures.values();
            for (String t : texts) {
                String path = config.directory + "/" + t;
                Bitmap bitmap = NestUtils.loadBitmapFromAssets(AppHolder.getApplication(), path);
                // The loader answers null for a map it can't read.
                if (bitmap == null) {
                    throw new IOException("can not read " + path);
                }
                assistantBitmaps.add(bitmap);
            }

        } catch (Exception e) {
            // Disabling turns the filter into a pass-through. Bitmaps loaded before the failure
            // are still returned, so the list may be shorter than the map.
            enabled = false;
            LogUtil.e(TAG, "", e);
        }
        return assistantBitmaps;
    }

    /**
     * Every stage keeps the input width, and textureHeight likewise keeps the height.
     */
    @Override
    protected int textureWidth(int stage, int width, int height) {
        return width;
    }

    @Override
    protected int textureHeight(int stage, int width, int height) {
        return height;
    }

    @Override
    protected int getTextureCount() {
        return 0;
    }
}

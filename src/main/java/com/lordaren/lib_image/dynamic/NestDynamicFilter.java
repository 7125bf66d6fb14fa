package com.lordaren.lib_image.dynamic;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.tencent.component.utils.LogUtil;
import com.lordaren.lib_image.dynamic.data.FilterConfig;
import com.lordaren.lib_image.nest.NESTImageFilterInterface;
import com.lordaren.lib_image.nest.base.BaseFilter;
import com.lordaren.lib_image.nest.factory.FilterBase;
import com.lordaren.lib_image.nest.util.NestUtils;
import com.lordaren.lib_image.wesing.AppHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NestDynamicFilter extends FilterBase {
    private static final String TAG = "NESTDynamicFilter";

    @NonNull
    private FilterConfig config;

    private boolean enabled;

    private float[][] floatUniforms = new float[1][1];

    public NestDynamicFilter(@NonNull FilterConfig config) {
        enabled = true;
        this.config = config;
    }

    @Override
    protected long buildFilter() {
        String vs = NestUtils.readAssetText(AppHolder.getApplication(), config.directory + "/" + config.vertexShader);
        String fs = NestUtils.readAssetText(AppHolder.getApplication(), config.directory + "/" + config.fragmentShader);
        return NESTImageFilterInterface.UnrestrictConfigureFilterCreate(vs, fs);
    }

    @Override
    protected void applyFloatUniform(long nativeHandle, float intensity) {
        if (!enabled) {
            return;
        }

        floatUniforms[0][0] = intensity;

        NESTImageFilterInterface.UnrestrictConfigureFilterSetupFloatUniforms(
                nativeHandle,
                new String[]{config.intensityUniform},
                floatUniforms
        );
    }

    @Override
    protected void applyAssistantTextures(
            long nativeHandle,
            List<Long> nativeBitmaps,
            List<BaseFilter.TextureInfo> textures) {
        if (!enabled) {
            return;
        }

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
    protected int processFrame(
            long nativeHandle,
            long frameHandle,
            int texture,
            int width,
            int height,
            int rotation,
            int flipAxis
    ) {
        if (!enabled) {
            return texture;
        }
        return super.processFrame(nativeHandle, frameHandle, texture, width, height, rotation, flipAxis);
    }

    @Override
    protected void release(long nativeHandle) {
        if (!enabled) {
            return;
        }
        NESTImageFilterInterface.UnrestrictConfigureFilterRelease(nativeHandle);
    }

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

            Collection<String> texts = config.textures.values();
            for (String t : texts) {
                assistantBitmaps.add(
                        NestUtils.loadBitmapFromAssets(
                                AppHolder.getApplication(),
                                config.directory + "" + t
                        ));
            }

        } catch (Exception e) {
            enabled = false;
            LogUtil.e(TAG, "", e);
        }
        return assistantBitmaps;
    }

    @Override
    protected int pickOutputWidth(int stage, int width, int height) {
        return width;
    }

    @Override
    protected int pickOutputHeight(int stage, int width, int height) {
        return height;
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }
}

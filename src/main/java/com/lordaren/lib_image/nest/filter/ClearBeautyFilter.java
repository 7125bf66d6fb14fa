/*
 * Native soften filter driven by two quarter-size working textures and a pair of intensities. Both
 * intensities are split out of the single BaseFilter intensity by NestUtils.
 */
package com.lordaren.lib_image.nest.filter;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;
import com.lordaren.lib_image.nest.base.BaseFilter;
import com.lordaren.lib_image.nest.util.NestUtils;

import java.util.List;

/**
 * 清晰磨皮滤镜
 */
public class ClearBeautyFilter extends BaseFilter {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.clearBeautyFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        // Both halves come from the same intensity value, so the two native strengths change
        // together on every update.
        float highIntensity = NestUtils.extractHigh(intensity);
        float lowIntensity = NestUtils.extractLow(intensity);

        // The argument order is low before high, matching the native parameter order, which is the
        // reverse of the order in which the values were extracted.
        NESTImageFilterInterface.clearBeautyFilterSetupIntensity(nativeFilter, lowIntensity, highIntensity);
    }

    @Override
    protected int renderNative(long nativeFilter, long inputTextureId, int rotation, int width,
            int height, int flipY, int reversed) {
        return NESTImageFilterInterface.clearBeautyFilterRender(nativeFilter, inputTextureId, 0, 0,
                width, height, rotation, flipY, reversed);
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures,
            List<TextureInfo> textureInfos) {
        // Texture 0 goes to the high blur parameter and texture 1 goes to the low blur parameter.
        NESTImageFilterInterface.clearBeautyFilterSetupTextures(
                nativeFilter, textures.get(0), textures.get(1));
    }

    @Override
    protected int textureWidth(int textureIndex, int originWidth, int originHeight) {
        // Integer division gives quarter-size textures, so a 1080x1920 source yields 270x480 and a
        // width of 1082 yields 270.
        return originWidth / 4;
    }

    @Override
    protected int textureHeight(int textureIndex, int originWidth, int originHeight) {
        return originHeight / 4;
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.clearBeautyFilterRelease(nativeFilter);
    }

    @Override
    protected int getTextureCount() {
        return 2;
    }
}

/*
 * Native soften filter that uses three working textures, each half the source width and height.
 * Intensity and sharpen reach native through separate calls, and both values are sent directly to
 * the current handle.
 */
package com.lordaren.lib_image.nest.filter;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;
import com.lordaren.lib_image.nest.base.BaseFilter;

import java.util.List;

public class BrilliantBeautyFilter extends BaseFilter {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.brilliantBeautyFilterCreate();
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures,
            List<TextureInfo> textureInfos) {
        // The list indices 0 to 2 match the count of 3 that getTextureCount returns.
        NESTImageFilterInterface.brilliantBeautyFilterSetupTextures(nativeFilter,
                textures.get(0), textures.get(1), textures.get(2));
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.brilliantBeautyFilterSetupIntensity(nativeFilter, intensity);
    }

    public void setupSharpen(float sharpen) {
        // Unlike intensity, this is not deferred. It goes straight to whatever nativeFilter holds
        // at the moment of the call.
        NESTImageFilterInterface.brilliantBeautyFilterSetupSharpen(nativeFilter, sharpen);
    }

    @Override
    protected int renderNative(long nativeFilter, long textureId, int rotation, int width,
            int height, int flipY, int reversed) {
        return NESTImageFilterInterface.brilliantBeautyFilterRender(nativeFilter, textureId, 0, 0, width,
                height, rotation, flipY, reversed);
    }

    @Override
    protected int textureWidth(int textureIndex, int originWidth, int originHeight) {
        // Integer division truncates the size, so a 720x1280 source gives 360x640 textures and an
        // odd width of 721 gives 360.
        return originWidth / 2;
    }

    @Override
    protected int textureHeight(int textureIndex, int originWidth, int originHeight) {
        return originHeight / 2;
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.brilliantBeautyFilterRelease(nativeFilter);
    }

    @Override
    protected int getTextureCount() {
        return 3;
    }
}

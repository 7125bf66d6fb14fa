/*
 * Native soften filter that works on three full-size textures. Those textures are handed to native
 * in list order, and only the intensity is set beyond them.
 */
package com.lordaren.lib_image.nest.filter;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;
import com.lordaren.lib_image.nest.base.BaseFilter;

import java.util.List;

public class RetainBeautyFilter extends BaseFilter {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.retainBeautyFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.retainBeautyFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected int renderNative(long nativeFilter, long inputTextureId, int rotation, int width,
            int height, int flipY, int reversed) {
        return NESTImageFilterInterface.retainBeautyFilterRender(nativeFilter, inputTextureId,
                0, 0, width, height, rotation, flipY, reversed);
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
        // Textures 0, 1 and 2 fill the native source-sharpen, guide and skin-mask parameters in
        // that order, matching the count of 3 returned by getTextureCount.
        NESTImageFilterInterface.retainBeautyFilterSetupTextures(nativeFilter, textures.get(0),
                textures.get(1), textures.get(2));
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.retainBeautyFilterRelease(nativeFilter);
    }

    @Override
    protected int textureWidth(int textureIndex, int originWidth, int originHeight) {
        // textureIndex is ignored, so all three working textures match the source width and
        // height.
        return originWidth;
    }

    @Override
    protected int textureHeight(int textureIndex, int originWidth, int originHeight) {
        return originHeight;
    }

    @Override
    protected int getTextureCount() {
        return 3;
    }
}

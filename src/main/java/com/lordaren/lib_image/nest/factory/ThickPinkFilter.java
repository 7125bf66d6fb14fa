/*
 * Supplies the thick-pink native calls from NESTImageFilterInterface: create, set intensity and
 * release. It reports zero extra textures and its bindTextures does nothing. textureWidth and
 * textureHeight just return the frame size they are given.
 */
package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;
import com.lordaren.lib_image.nest.base.BaseFilter;

import java.util.List;

public class ThickPinkFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.ThickPinkFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.ThickPinkFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<BaseFilter.TextureInfo> bitmapTextures) {

    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.ThickPinkFilterRelease(nativeFilter);
    }

    @Override
    protected int getTextureCount() {
        return 0;
    }

    @Override
    protected int textureWidth(int index, int width, int height) {
        return width;
    }

    @Override
    protected int textureHeight(int index, int width, int height) {
        return height;
    }
}

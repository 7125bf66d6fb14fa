/*
 * Wires the native BabyPink filter into FilterBase, with each hook passing the handle to its
 * BabyPink call. It asks for no working textures, and frames render through FilterBase's
 * executeFilterRender.
 */
package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

/**
 * 婴儿粉: the native baby pink filter. It needs no working textures.
 */
public class YingErFenFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.BabyPinkFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.BabyPinkFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.BabyPinkFilterRelease(nativeFilter);
    }
}

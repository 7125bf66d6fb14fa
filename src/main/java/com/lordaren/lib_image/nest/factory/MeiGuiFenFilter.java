/*
 * Wires the native RosePink filter into FilterBase, with each hook passing the handle to its
 * RosePink call. It asks for no working textures, and frames render through FilterBase's
 * executeFilterRender.
 */
package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

/**
 * 玫瑰粉: the native rose pink filter. It needs no working textures.
 */
public class MeiGuiFenFilter extends FilterBase {
    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.RosePinkFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.RosePinkFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.RosePinkFilterRelease(nativeFilter);
    }
}

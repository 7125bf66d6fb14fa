package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;
import com.lordaren.lib_image.nest.base.BaseFilter;

/**
 * Base of the filters FilterCreator makes. Most of their natives have no render call of their
 * own, so a frame is rendered through executeFilterRender, which takes any filter handle; a filter
 * with its own render call overrides renderNative.
 */
public abstract class FilterBase extends BaseFilter {
    @Override
    protected int renderNative(long nativeFilter, long inputTextureId, int rotation, int width,
                               int height, int flipY, int reversed) {
        return NESTImageFilterInterface.executeFilterRender(nativeFilter, inputTextureId,
                0, 0, width, height, rotation, flipY, reversed);
    }
}

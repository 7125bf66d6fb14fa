package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;
import com.lordaren.lib_image.nest.base.BaseFilter;

import java.util.List;

/**
 * Base of the filters FilterCreator makes. Most of their natives have no render call of their
 * own, so a frame is rendered through executeFilterRender, which takes any filter handle; a filter
 * with its own render call overrides renderNative. A filter has no working textures unless it
 * gives their count and binds them; each is the size of the frame.
 */
public abstract class FilterBase extends BaseFilter {
    @Override
    protected int renderNative(long nativeFilter, long inputTextureId, int rotation, int width,
                               int height, int flipY, int reversed) {
        return NESTImageFilterInterface.executeFilterRender(nativeFilter, inputTextureId,
                0, 0, width, height, rotation, flipY, reversed);
    }

    @Override
    protected int getTextureCount() {
        return 0;
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
    }

    @Override
    protected int textureWidth(int textureIndex, int originWidth, int originHeight) {
        return originWidth;
    }

    @Override
    protected int textureHeight(int textureIndex, int originWidth, int originHeight) {
        return originHeight;
    }
}

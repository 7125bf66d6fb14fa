/*
 * Native whitening stage that uses two bitmaps loaded from assets and one full-size working
 * texture. The whitenLevel field travels with every intensity update as the native second
 * argument. setWhitenLevel only flags intensityDirty, so a new level reaches native the next time
 * setNativeIntensity runs.
 */
package com.lordaren.lib_image.nest.filter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;
import com.lordaren.lib_image.nest.base.BaseFilter;
import com.lordaren.lib_image.nest.util.NestUtils;
import com.lordaren.lib_image.wesing.AppHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 精致美白滤镜
 */
public class BrilliantWhitenFilter extends BaseFilter {
    /**
     * 美白程度
     */
    private float whitenLevel = 0.8f;

    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.brilliantWhitenFilterCreate();
    }

    /**
     * This overwrites the 0.8 default. BrilliantFilterGroup calls it with its fixValue both at
     * creation and on FIX_VALUE updates.
     */
    protected void setWhitenLevel(float whitenLevel) {
        this.whitenLevel = whitenLevel;
        intensityDirty = true;
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.brilliantWhitenFilterSetupIntensity(nativeFilter, intensity,
                whitenLevel);
    }

    @Override
    protected int renderNative(long nativeFilter, long inputTextureId, int rotation, int width,
            int height, int flipY, int reversed) {
        return NESTImageFilterInterface.brilliantWhitenFilterRender(nativeFilter, inputTextureId, 0, 0,
                width, height, rotation, flipY, reversed);
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> inputTextures, List<TextureInfo> textureInfos) {
        // The two asset-backed entries from textureInfos come first, followed by the single input
        // texture, which is the one getTextureCount provides.
        NESTImageFilterInterface.brilliantWhitenFilterSetupTextures(nativeFilter, textureInfos.get(0).texture,
                textureInfos.get(1).texture, inputTextures.get(0));
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.brilliantWhitenFilterRelease(nativeFilter);
    }

    @Override
    protected @NonNull List<Bitmap> loadBitmaps() {
        List<Bitmap> bitmaps = new ArrayList<>();
        // The two bitmaps are added in this order, which is the same order in which bindTextures
        // reads textureInfos 0 and 1.
        Bitmap qingyan8 = NestUtils.loadBitmapFromAssets(AppHolder.getApplication(), "sh/qingyan_8.png");
        Bitmap qingyan9 = NestUtils.loadBitmapFromAssets(AppHolder.getApplication(), "sh/qingyan_9.png");
        bitmaps.add(qingyan8);
        bitmaps.add(qingyan9);
        return bitmaps;
    }

    @Override
    protected int textureWidth(int textureIndex, int originWidth, int originHeight) {
        // The single working texture matches the source size exactly.
        return originWidth;
    }

    @Override
    protected int textureHeight(int textureIndex, int originWidth, int originHeight) {
        return originHeight;
    }

    @Override
    protected int getTextureCount() {
        return 1;
    }
}

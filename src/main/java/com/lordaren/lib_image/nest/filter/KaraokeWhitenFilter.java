/*
 * Native whitening stage driven entirely by two bitmaps loaded from assets, with no working
 * textures, since its texture count and sizes are all 0. The whitenLevel field is sent as the
 * native tone argument alongside every intensity update. setWhitenLevel only flags intensityDirty,
 * so the new value reaches native the next time setNativeIntensity runs.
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
 * 爱唱美白滤镜
 */
public class KaraokeWhitenFilter extends BaseFilter {
    /**
     * 美白程度
     */
    private float whitenLevel = 1.0f;

    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.KaraokeWhitenFilterCreate();
    }

    /**
     * KaraokeFilterGroup calls this with its tone value, both at creation and on TONE updates.
     */
    protected void setWhitenLevel(float whitenLevel) {
        this.whitenLevel = whitenLevel;
        intensityDirty = true;
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        // The whitenLevel field fills the native parameter named tone.
        NESTImageFilterInterface.KaraokeWhitenFilterSetupIntensity(nativeFilter, intensity,
                whitenLevel);
    }

    @Override
    protected int renderNative(long nativeFilter, long inputTextureId, int rotation, int width,
            int height, int flipY, int reversed) {
        return NESTImageFilterInterface.KaraokeWhitenFilterRender(nativeFilter, inputTextureId, 0, 0,
                width, height, rotation, flipY, reversed);
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> inputTextures, List<TextureInfo> textureInfos) {
        // Only the two asset-backed textureInfos are passed here, because this filter has no
        // working textures to bind.
        NESTImageFilterInterface.KaraokeWhitenFilterSetupTextures(nativeFilter, textureInfos.get(0).texture,
                textureInfos.get(1).texture);
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.KaraokeWhitenFilterRelease(nativeFilter);
    }

    @Override
    protected @NonNull List<Bitmap> loadBitmaps() {
        List<Bitmap> bitmaps = new ArrayList<>();
        // The skin table is added first and the tone table second, and bindTextures passes
        // textureInfos in that same order.
        Bitmap karaokeWhiteSkinMap = NestUtils.loadBitmapFromAssets(AppHolder.getApplication(), "sh/karaoke_skin_table_2.png");
        Bitmap karaokeToneMap = NestUtils.loadBitmapFromAssets(AppHolder.getApplication(), "sh/karaoke_tone_table.png");
        bitmaps.add(karaokeWhiteSkinMap);
        bitmaps.add(karaokeToneMap);
        return bitmaps;
    }

    @Override
    protected int textureWidth(int textureIndex, int originWidth, int originHeight) {
        // The sizes are 0 because getTextureCount is 0, so no working texture is ever sized
        // through these methods.
        return 0;
    }

    @Override
    protected int textureHeight(int textureIndex, int originWidth, int originHeight) {
        return 0;
    }

    @Override
    protected int getTextureCount() {
        return 0;
    }
}

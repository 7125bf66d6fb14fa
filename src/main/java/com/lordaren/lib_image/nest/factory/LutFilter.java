/*
 * Applies a colour lookup table loaded from an asset image. loadBitmaps decodes the image at
 * assetPath, and bindTextures hands the first texture info's texture to the native table filter as
 * its assistance texture. process returns the input unchanged once the filter is initialized with
 * no bitmap textures.
 */
package com.lordaren.lib_image.nest.factory;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.tencent.component.utils.LogUtil;
import com.lordaren.lib_image.nest.NESTImageFilterInterface;
import com.lordaren.lib_image.nest.util.NestUtils;
import com.lordaren.lib_image.wesing.AppHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour lookup through the native 512 table filter; the table is the image at assetPath. A
 * table that can't be read leaves the filter without one, and the frame passes through.
 */
public class LutFilter extends FilterBase {
    /**
     * Tag used for the warning logged when the table image cannot be loaded.
     */
    private static final String TAG = "LutFilter";

    @NonNull
    private final String assetPath;

    public LutFilter(@NonNull String assetPath) {
        this.assetPath = assetPath;
    }

    @Override
    protected long createNativeFilter() {
        return NESTImageFilterInterface.Table512LookupFilterCreate();
    }

    @Override
    protected void setNativeIntensity(long nativeFilter, float intensity) {
        NESTImageFilterInterface.Table512LookupFilterSetupIntensity(nativeFilter, intensity);
    }

    @Override
    protected @NonNull List<Bitmap> loadBitmaps() {
        List<Bitmap> bitmaps = new ArrayList<>();
        Bitmap table = NestUtils.loadBitmapFromAssets(AppHolder.getApplication(), assetPath);
        if (table != null) {
            bitmaps.add(table);
        } else {
            LogUtil.w(TAG, "no lookup table " + assetPath);
        }
        return bitmaps;
    }

    @Override
    protected void bindTextures(long nativeFilter, List<Long> textures, List<TextureInfo> textureInfos) {
        // The empty check keeps get(0) from throwing. With no texture info, the native filter is
        // simply left without an assistance texture.
        if (!textureInfos.isEmpty()) {
            NESTImageFilterInterface.Table512LookupFilterSetupAssistanceTextures(nativeFilter,
                    textureInfos.get(0).texture);
        }
    }

    @Override
    public int process(int textureID, int roughRotate, int gravityRotate, int width, int height) {
        // Once initialized with no bitmap textures, the input texture id is returned as is. Before
        // initialization this check is skipped and the call goes to super.process.
        if (initialized && bitmapTextures.isEmpty()) {
            return textureID;
        }
        return super.process(textureID, roughRotate, gravityRotate, width, height);
    }

    @Override
    protected void releaseNativeFilter(long nativeFilter) {
        NESTImageFilterInterface.Table512LookupFilterRelease(nativeFilter);
    }
}

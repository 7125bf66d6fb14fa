/*
 * Static helpers that release native textures and framebuffers while ignoring 0 handles, read
 * bitmaps and text from app assets, close streams without throwing, and pack two values into one
 * float. Both asset readers log an IOException and return null. Both close their stream in finally
 * through closeQuietly.
 */
package com.lordaren.lib_image.nest.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.component.utils.LogUtil;
import com.lordaren.lib_image.nest.NESTImageObjectInterface;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NestUtils {

    private static final String TAG = "Utils";

    /**
     * A 0 handle is skipped, so callers can pass fields that were never allocated or were already
     * cleared.
     */
    public static void releaseTexture(long tex) {
        if (tex != 0) {
            NESTImageObjectInterface.releaseTexture(tex);
        }
    }

    public static void releaseFramebuffer(long fbo) {
        if (fbo != 0) {
            NESTImageObjectInterface.releaseFramebuffer(fbo);
        }
    }

    public static @Nullable
    Bitmap loadBitmapFromAssets(@NonNull Context context, @NonNull String assetPath) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            // decodeStream itself returns null when the data cannot be decoded as an image.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeQuietly(is);
        }
        return null;
    }

    public static String readAssetText(@NonNull Context context, @NonNull String assetPath) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            // Every line, including the last, is followed by a newline: an asset holding a and b
            // on two lines gives "a\nb\n", and an empty asset gives "". The reader uses the
            // platform default charset.
            String line = br.readLine();
            StringBuilder builder = new StringBuilder();
            while (line != null) {
                builder.append(line);
                builder.append("\n");
                line = br.readLine();
            }
            return builder.toString();
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeQuietly(is);
        }
        return null;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Replaces the low part of a packed value (see {@link #extractLow}) with {@code low}.
     */
    public static float combineLow(float value, float low) {
        // Example: for 1234567, extractLow is 5.67, so combineLow(1234567, 1.23) gives 1234567 −
        // 567 + 123 = 1234123.
        return value - extractLow(value) * 100.0f + low * 100.0f;
    }

    /**
     * Replaces the high part of a packed value (see {@link #extractHigh}) with {@code high}.
     */
    public static float combineHigh(float value, float high) {
        // Example: extractHigh(1234567) is 12.34, so combineHigh(1234567, 5) gives 1234567 −
        // 1234000 + 500000 = 500567.
        return value - extractHigh(value) * 100000.0f + high * 100000.0f;
    }

    /**
     * Low part: the digits below 100000 after removing the high part, divided by 100.
     */
    public static float extractLow(float value) {
        // Example: 1234567 minus 12.34 × 100000 leaves 567, which becomes 5.67.
        return ((int)(value-extractHigh(value)*100000.0f)) /100.0f;
    }

    /**
     * High part: the value divided by 100000, truncated to two decimals.
     */
    public static float extractHigh(float value) {
        // Dividing by 1000, truncating, then dividing by 100 keeps two decimals: 1234567 →
        // 1234.567 → 1234 → 12.34.
        return  ((int)(value / 1000.0F)) / 100.0F;
    }

}

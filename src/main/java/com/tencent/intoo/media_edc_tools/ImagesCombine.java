/*
 * Stacks a list of image files one below another into a single output image written by native
 * code, scaling each image to a common width. The encode overloads work out the output size and
 * then drive beginWrite, one writeBitmap per image and endWrite. The fields mWidth, mHeight and
 * mEncodedRow carry state across those three calls and feed the progress percentage. Native state
 * sits behind mNativeContext and is freed by release, close or finalize. A cancel flag, set from
 * any thread, stops encode between images with -1.
 */
package com.tencent.intoo.media_edc_tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.util.Size;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagesCombine implements Closeable {

    public interface ProgressListener {
        void onProgress(int percent);
        void onComplete();
    }
    private static final String TAG = "ImagesCombine";

    static {
        NativeLibraryLoader.load();
        native_init();
    }

    private long mNativeContext;
    private ProgressListener mListener;
    /**
     * Volatile so that a cancel() from another thread is seen by the encode loops. It is never
     * cleared, so after cancel every later encode call on this instance returns -1 before it
     * writes any image.
     */
    private volatile boolean mIsCanceled;

    /**
     * The target width, the declared total height and the rows written so far; beginWrite sets
     * them and writeBitmap and notifyProgress read them.
     */
    private int mWidth;
    private int mHeight;
    private int mEncodedRow;

    public ImagesCombine() {
        native_create();
    }

    public void release() {
        native_release();
    }

    /**
     * A zero native handle counts as released; Java code here never assigns this field.
     */
    boolean isReleased() {
        return mNativeContext == 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees native state when the object is collected while the handle is still nonzero.
        if (mNativeContext != 0) {
            native_release();
        }
        super.finalize();
    }

    @Override
    public void close() throws IOException {
        release();
    }

    public void setListener(ProgressListener listener) {
        mListener = listener;
    }

    public void cancel() {
        mIsCanceled = true;
    }

    /**
     * The output width is the widest input, and each image's height is scaled to that width and
     * summed. For example, inputs of 200x100 and 400x400 give width 400 and heights 200 + 400 =
     * 600. Any image whose size cannot be read makes the method return -1 before anything is
     * written.
     */
    public int encode(String output, List<String> input) {
        if (input == null || input.size() == 0) {
            throw new IllegalArgumentException("invalid input paths");
        }
        int width = 0;
        int height = 0;
        ArrayList<Size> sizes = new ArrayList<>(input.size());
        for (String path : input) {
            if (mIsCanceled) {
                Log.i(TAG, "user cancel");
                return -1;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            // With bounds-only decoding off, the whole bitmap is decoded and then dropped; only
            // outWidth and outHeight are used.
            options.inJustDecodeBounds = false;
            try {
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    sizes.add(new Size(options.outWidth, options.outHeight));
                    width = Math.max(width, options.outWidth);
                } else {
                    Log.e(TAG, "cannot get image size of " + path);
                    return -1;
                }
            } catch (Exception e) {
                Log.e(TAG, "decode bitmap failed", e);
                return -1;
            }
        }
        for (Size size : sizes) {
            int w = width;
            // The height is rounded after float scaling to keep the aspect ratio. For example, w
            // 400 with a 200x100 image gives 400*100/200 = 200.
            int h = (int) Math.round((float)w * size.getHeight() / size.getWidth());
            height += h;
        }
        return encode(output, width, height, input);
    }

    /**
     * Uses the caller's width and sums each image's height scaled to it. For example, width 300
     * with a 600x400 image adds round(300*400/600) = 200.
     */
    public int encode(String output, int width, List<String> input) {
        if (input == null || input.size() == 0) {
            throw new IllegalArgumentException("invalid input paths");
        }
        int height = 0;
        for (String path : input) {
            if (mIsCanceled) {
                Log.i(TAG, "user cancel");
                return -1;
            }
            // 不做缩放，直接读取原图的大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inJustDecodeBounds = false;
            try {
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    int h = (int) Math.round((float)width * options.outHeight / options.outWidth);
                    height += h;
                } else {
                    Log.e(TAG, "cannot get image size of " + path);
                    return -1;
                }
            } catch (Exception e) {
                Log.e(TAG, "decode bitmap failed", e);
                return -1;
            }
        }
        return encode(output, width, height, input);
    }

    /**
     * Runs beginWrite, then writeBitmap for each path in list order, then endWrite. Java-side
     * decode failures return -1, and nonzero native codes are returned unchanged. An early return
     * skips endWrite.
     */
    public int encode(String output, int w, int h, List<String> input) {
        if (input == null || input.size() == 0) {
            throw new IllegalArgumentException("invalid input paths");
        }
        int ret = beginWrite(output, w, h);
        if (ret != 0) {
            return ret;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        // Asking for ARGB_8888 at decode time lets writeBitmap skip its format copy in most cases.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        for (String path : input) {
            if (mIsCanceled) {
                Log.i(TAG, "user cancel");
                return -1;
            }
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {
                    Log.e(TAG, "decode bitmap return null");
                    return -1;
                }
                ret = writeBitmap(bitmap);
            } catch (Exception e) {
                Log.e(TAG, "decode bitmap failed", e);
                return -1;
            }
            if (ret != 0) {
                return ret;
            }
        }
        ret = endWrite();
        if (ret != 0) {
            return ret;
        }
        return 0;
    }

    /**
     * Throws on a null output or a non-positive size. It resets the row counter before the native
     * call and reports 0% progress only when the native begin succeeds.
     */
    public int beginWrite(String output, int w, int h) {
        Log.i(TAG, "begin write to " + output + ", width " + w + ", height " + h);
        if (output == null || w <= 0 || h <= 0) {
            throw new IllegalArgumentException();
        }
        mWidth = w;
        mHeight = h;
        mEncodedRow = 0;
        int ret = native_beginWrite(output, w, h);
        if (ret == 0) {
            notifyProgress();
        } else {
            Log.e(TAG, "begin write error " + ret);
        }
        return ret;
    }

    /**
     * Must follow a successful beginWrite, because mWidth and mHeight must be positive or
     * IllegalStateException is thrown. Bitmaps of a different width are scaled to mWidth and
     * converted to ARGB_8888 before the native write.
     */
    public int writeBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException();
        }
        if (mWidth <= 0 || mHeight <= 0) {
            throw new IllegalStateException();
        }

        if (bitmap.getWidth() != mWidth) {
            // The uniform scale keeps the aspect ratio. For example, a 200x100 bitmap with mWidth
            // 400 gives ratio 2.0 and becomes 400x200.
            float ratio = (float) mWidth / bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap == null) {
                Log.e(TAG, "scale bitmap failed");
                return -1;
            }
        }
        // The native writer is handed only ARGB_8888 pixels.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (bitmap == null) {
                Log.e(TAG, "change bitmap pixel format failed");
                return -1;
            }
        }
        int ret = native_writeBitmap(bitmap);
        if (ret == 0) {
            // Rows are counted from the scaled bitmap height, which drives the progress
            // percentage.
            mEncodedRow += bitmap.getHeight();
            notifyProgress();
        } else {
            Log.e(TAG, "write bitmap error " + ret);
        }
        return ret;
    }

    public int endWrite() {
        Log.i(TAG, "end write");
        // A row-count mismatch is only logged; the native end write still runs.
        if (mEncodedRow != mHeight) {
            Log.w(TAG, "image height is " + mHeight + " but " + mEncodedRow + " row have been written");
        }
        int ret = native_endWrite();
        if (ret == 0) {
            notifyComplete();
        } else {
            Log.e(TAG, "end write error " + ret);
        }
        return ret;
    }

    private void notifyProgress() {
        // Reads the field once so that a concurrent setListener(null) cannot clear it between the
        // check and the call.
        ProgressListener listener = mListener;
        if (listener != null) {
            // The percentage uses integer division and mHeight is positive here. For example, 150
            // of 600 rows gives 25.
            int percent = mEncodedRow * 100 / mHeight;
            listener.onProgress(percent);
        }
    }

    private void notifyComplete() {
        ProgressListener listener = mListener;
        if (listener != null) {
            listener.onComplete();
        }
    }

    private native void native_create();
    private native int native_beginWrite(String output, int width, int height);
    private native int native_writeBitmap(Bitmap bitmap);
    private native int native_endWrite();

    private native void native_release();
    private static native void native_init();
}

/*
 * Combines source files into an MP4 output through native code that manages the output file
 * itself. Sources, an optional crop rectangle and a repack switch are passed to native code, and
 * muxTo writes the given path and returns a native status code. Native code holds a weak reference
 * to this object and reports events through postEventFromNative, which forwards progress to the
 * current listener. Native state is freed by release, close or finalize.
 */
package com.tencent.intoo.media_edc_tools;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 此类内部对输出文件进行管理，不是采内存buffer作为输出
 */
public class Mp4Remuxer implements Closeable {

    static {
        NativeLibraryLoader.load();
        native_init();
    }

    private static final int NOTIFY_PROGRESS = 1;
    private static final String TAG = "Mp4RemuxerJava";

    private long mNativeContext;

    public Mp4Remuxer() {
        // A weak reference lets this object be collected, and finalized, even while native code
        // keeps hold of it.
        native_create(new WeakReference<Mp4Remuxer>(this));
    }

    public void release() {
        native_release();
    }

    boolean isReleased() {
        return mNativeContext == 0;
    }

    @Override
    public void close() throws IOException {
        release();
    }

    @Override
    protected void finalize() throws Throwable {
        if (mNativeContext != 0) {
            native_release();
        }
        super.finalize();
    }

    public int addSource(String filePath) {
        return native_addSource(filePath);
    }

    public void setCrop(int left, int top, int right, int bottom) {
        native_setCrop(left, top, right, bottom);
    }

    public void enforceRepack(boolean enabled) {
        native_enforceRepack(enabled);
    }

    /**
     * 设置进度更新回调
     * @param listener 回调接口
     */
    public void setProgressListener(OnProgressUpdateListener listener) {
        // Uses a default interval of 30; the unit is defined by native code.
        setProgressListener(listener, 30);
    }

    // progress updates are enabled in native code only while a listener is set
    public void setProgressListener(OnProgressUpdateListener listener, int interval) {
        // A null listener turns native progress updates off, but the interval is still passed.
        mProgressUpdateListener = listener;
        if (listener != null) {
            native_setProgressUpdateConfig(true, interval);
        } else {
            native_setProgressUpdateConfig(false, interval);
        }
    }

    public interface OnProgressUpdateListener {
        /**
         * @param progress 当前进度
         */
        void onProgress(int progress);
    }

    private OnProgressUpdateListener mProgressUpdateListener;

    private void notifyProgressUpdate(int progress) {
        // Reads the field once so that a concurrent listener change cannot null it between the
        // check and the call.
        OnProgressUpdateListener listener = mProgressUpdateListener;
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * Called from native code. The cast expects the WeakReference given to native_create. It
     * returns quietly if this object was already collected and ignores any event code other than
     * NOTIFY_PROGRESS, whose progress value is arg1.
     */
    private static void postEventFromNative(Object weakThiz, int what,
                                            int arg1, int arg2, Object obj) {
        Mp4Remuxer remuxer = ((WeakReference<Mp4Remuxer>) weakThiz).get();
        if (remuxer == null) {
            return;
        }
        switch (what) {
            case NOTIFY_PROGRESS:
                remuxer.notifyProgressUpdate(arg1);
                break;
        }
    }

    public int muxTo(String outputPath) {
        return native_muxTo(outputPath);
    }

    private final native void native_create(Object weakRemuxer);

    private final native void native_release();

    private final native void native_setCrop(int left, int top, int right, int bottom);

    private final native void native_enforceRepack(boolean enabled);

    private final native int native_addSource(String filePath);

    private final native int native_muxTo(String outputPath);

    private final native void native_setProgressUpdateConfig(boolean enabled, int interval);

    private static final native void native_init();

}

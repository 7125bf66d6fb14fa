/*
 * Abstract camera wrapper whose subclasses implement opening, preview, focus, zoom, flash and
 * exposure, while the base class owns one background HandlerThread for camera calls. The
 * constructor starts that thread, post2 and postDelay2 queue work onto its looper, and
 * releaseHandler2 tears it down, after which both post methods return false. Exposure helpers
 * convert between a 0–100 seek position and the integer range reported by getMinExposure and
 * getMaxExposure.
 */
package com.tencent.karaoke.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.WorkerThread;

import com.tencent.component.utils.LogUtil;

/**
 * camera基础封装类
 */
public abstract class CameraBase {
    private static final String TAG = "ICamera";

    /**
     * Assigned by subclasses; the base class only reads it, in getCameraId.
     */
    protected int cameraId;//相机id

    /**
     * 获取预览分辨率
     *
     * @param width  期望宽
     * @param height 期望高
     */
    public abstract int[] getPreviewSize(int width, int height);

    /**
     * 相机是否已开启
     */
    public abstract boolean isOpen();

    /**
     * 调节相机曝光度
     *
     * @param ev 理论值
     */
    public abstract boolean setExposureSeek(final float ev);

    /**
     * 在指定位置聚焦
     *
     * @param x          x偏移量
     * @param y          y偏移量
     * @param viewWidth  控件宽
     * @param viewHeight 控件高
     * @return 是否聚焦成功
     */
    public abstract boolean focusAt(float x, float y, int viewWidth, int viewHeight);

    /**
     * 是否正在预览
     */
    public abstract boolean isPreviewing();

    /**
     * 是否支持自动聚焦
     */
    public abstract boolean isSupported();

    /**
     * 设置相机聚焦模式
     */
    public abstract boolean setFocusMode(int focusMode);

    /**
     * 获取当前聚焦状态
     */
    public abstract boolean isFocused();

    /**
     * 是否是前置相机
     */
    public abstract boolean isFrontCamera();

    /**
     * 设置相机数码缩放
     */
    public abstract int setZoom(int zoom);

    /**
     * 获取当前数码缩放
     */
    public abstract int getZoom();

    /**
     * 设置闪关灯
     *
     * @param open 是否开启
     */
    public abstract void setFlash(boolean open);

    /**
     * 是否开启了闪光灯
     */
    public abstract boolean isFlashOn();

    public abstract Size2 openCamera2(SurfaceTexture surfaceTexture, boolean facing,
                                       int with, int height, boolean smooth);

    public abstract void stopPreview2();

    /**
     * Starts the preview again on the texture given to openCamera2.
     */
    public abstract void startPreview();

    /**
     * 获取相机参数
     */
    public Camera.Parameters getParameters() {
        // The base implementation always returns null, so callers must handle null unless a
        // subclass overrides this.
        return null;
    }

    public abstract int getMaxExposure();

    public abstract int getMinExposure();

    public final int getCameraId() {
        return cameraId;
    }

    /**
     * 当需要在主线程上调用CameraBase的方法时，需要使用post()来保证单线程问题
     */
    protected volatile Handler handler;

    /**
     * 封装HandlerThread来实现在同一个线程中进行相机调用
     */
    protected HandlerThread handlerThread;

    /**
     * 相机线程名
     */
    protected final String threadName = "CameraThread";


    /**
     * Starting the thread here lets any instance post camera work right after construction.
     */
    protected CameraBase() {
        // The thread fields are still null at this point, so this call always creates a new
        // thread.
        initHandler2();
        LogUtil.i(TAG, "ICamera() >>> initHandler().invoke");
    }

    /**
     * 创建HandlerThread
     */
    private void initHandler2() {
        LogUtil.i(TAG, "initHandler() >>> ");
        // A new thread is created when either object is missing or the thread has died; otherwise
        // the live thread is reused.
        if (handlerThread == null || handler == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread(threadName);
            handlerThread.start();
            // The looper only exists after start(), so the Handler must be built after the thread
            // is started.
            handler = new Handler(handlerThread.getLooper());
            LogUtil.i(TAG, "initHandler() >>> start CameraThread");
        } else {
            LogUtil.i(TAG, "initHandler() >>> CameraThread is already exists");
        }
    }

    /**
     * 释放handler
     */
    @WorkerThread
    protected void releaseHandler2() {
        LogUtil.i(TAG, "releaseHandler() >>> ");
        // Pending callbacks are dropped first so that no queued camera work runs after release.
        if (handler != null) {
            // clear all pending posts of callbacks and sent messages.
            handler.removeCallbacksAndMessages(null);
            // With the field null, post2 and postDelay2 refuse any new work.
            handler = null;
            LogUtil.i(TAG, "releaseHandler() >>> clear all pending posts of callbacks and sent messages");
        }

        if (handlerThread != null) {
            // quitSafely needs API 18; older systems fall back to quit, which stops the looper
            // without running pending messages.
            if (Build.VERSION.SDK_INT >= 18) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = null;
            LogUtil.i(TAG, "releaseHandler() >>> quit thread");
        }
    }

    /**
     * 将runnable放到HandlerThread所在线程的消息队列中运行
     *
     * @param runnable 要执行的任务
     */
    protected boolean post2(Runnable runnable) {
        // A local copy keeps a concurrent release that nulls the field from causing a null
        // dereference between the check and the post.
        final Handler localHandler = handler;
        if (localHandler == null || !isHandlerReady()) {
            LogUtil.w(TAG, "post() >>> CameraThread is dead");
            return false;
        }
        // Returns true once the runnable is queued, not when it has run.
        localHandler.post(runnable);
        LogUtil.i(TAG, "post() >>> done");
        return true;
    }

    /**
     * 将runnable放到HandlerThread所在线程的消息队列中运行
     *
     * @param runnable     要执行的任务
     * @param delayMinutes 延迟多少毫秒执行
     */
    protected boolean postDelay2(Runnable runnable, long delayMinutes) {
        // Returns false without queuing when the thread is gone, so callers can tell the work was
        // dropped.
        if (!isHandlerReady()) {
            LogUtil.w(TAG, "postDelay() >>> CameraThread is dead");
            return false;
        }
        handler.postDelayed(runnable, delayMinutes);
        LogUtil.i(TAG, "postDelay() >>> done:" + delayMinutes);
        return true;
    }

    /**
     * 检查HandlerThread是否准备好执行任务
     *
     * @return true: HandlerThread已准备就绪, false: HandlerThread未准备就绪
     */
    protected boolean isHandlerReady() {
        // All three conditions must hold; a Handler on a dead thread would silently discard posts.
        return handlerThread != null && handlerThread.isAlive() && handler != null;
    }

    /**
     * 相机模式与聚焦状态常量
     */
    public static class CameraConstants {

        public static class CameraMode {
            public static final int MODE_ON = 1;
            public static final int MODE_OFF = 2;
        }

        public static class FocusState {
            // 普通状态
            public static final int STATE_NORMAL = 100;
            // 自动对焦模式才开始生效，提供状态监听修改界面
            public static final int STATE_FOCUSING = 102;
            // 聚焦成功，一般会伴随自动隐藏
            public static final int STATE_FOCUSED = 103;
            // 聚焦失败
            public static final int STATE_FAILED = 200;
        }

    }

    /**
     * Non-static inner class, so creating one needs an enclosing CameraBase instance.
     */
    public class Size2 {
        public int width;
        public int height;

        public Size2(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public final int getWidth() {
            return width;
        }

        public final int getHeight() {
            return height;
        }
    }

    /**
     * seek->实际值
     */
    public int switchSeekValue2EV2(float position) {
        final int evMax = getMaxExposure();
        final int evMin = getMinExposure();
        LogUtil.i(TAG, "switchSeekValue2EV() >>> expo comp range[" + evMin + "," + evMax + "]");
        //进度转换成曝光值
        int ev = (int) ((evMax - evMin) * position / 100 + evMin);
        LogUtil.i(TAG, "switchSeekValue2EV() >>> position:" + position + ", ev:" + ev + ", expo comp range[" + evMin + "," + evMax + "]");
        return ev;
    }

    /**
     * 实际值-> seek
     */
    public float switchEV2SeekValue2(int ev) {
        final int evMax = getMaxExposure();
        final int evMin = getMinExposure();
        LogUtil.i(TAG, "switchEV2SeekValue() >>> expo comp range[" + evMin + "," + evMax + "]");
        // Guards against dividing by zero when the range collapses, and returns the midpoint
        // position 50.
        if (evMax == evMin) {
            LogUtil.w(TAG, "switchEV2SeekValue() >>> max equals min");
            return 50;
        }
        // Every operand is an int, so the division truncates before conversion to float; for
        // example, with range [-12,12] and ev 1, 1300 / 24 gives 54.0.
        float position = 100 * (ev - evMin) / ((evMax - evMin));
        LogUtil.i(TAG, "switchEV2SeekValue() >>> position:" + position + ", ev:" + ev + ", expo comp range[" + evMin + "," + evMax + "]");
        return position;
    }

}

/*
 * Drives one Android camera2 device for preview. The constructor finds the camera whose id string
 * equals the facing number and opens it, and deviceStateCallback then caches its characteristics.
 * openCamera2 picks a preview size and posts startPreviewWT, and sessionStateCallback finishes the
 * request and starts it repeating. Focus metering, exposure compensation and zoom edit the shared
 * requestBuilder and then either resubmit the repeating request or send a one-off capture; tagged
 * captures resume the repeating request in captureCallback. Most device work is posted through
 * post2 or delivered on handler, so the fields are shared between the caller's thread and that
 * handler, and results reach the caller only through a weak reference.
 */
package com.tencent.karaoke.camera;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.annotation.AnyThread;

import com.tencent.component.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 简介：使用安卓自带camera2实现的相机方案
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Controller extends CameraBase {
    private static final String TAG = "Camera2Impl";
    /**
     * Tag attached to focus metering captures; captureCallback resumes the repeating preview only
     * for completed requests carrying it. A builder keeps its tag once set, so every request built
     * from requestBuilder afterwards carries it too.
     */
    private static final String FOCUS_TAG = "AF_TAG";
    private static final float EXPO_RANGE_SCALE = 0.750f;//曝光补偿上下限缩放为原来的0.75倍

    /*Camera Action*/
    private final CameraManager cameraManager;          //相机操作管理器对象，参考Google文档，由系统服务获取，全局一份

    /*Status Of Camera*/
    private CameraDevice            cameraDevice;               //相机对象，参考Google文档，Callback获取
    private CameraCharacteristics   cameraCharacteristics;      //相机的相关配置属性，需要CameraDevice不为空的情况下，由系统接口获取，全局一份
    private CaptureRequest.Builder  requestBuilder;             //request对象建造者，参考Google文档，每次预览时重新创建，全局一份
    /**
     * Surface wrapping the caller's SurfaceTexture. It is kept so startPreview can rebuild a
     * session on it, and so openCamera2 and stopPreview2 can release it when it is replaced or on
     * teardown.
     */
    private Surface previewSurface;
    private CameraCaptureSession    captureSession;             //requestBuilder提交后，返回的会话对象，参考Google文档，Callback获取

    private Rect    activeArraySize;    //camera的有效区域size，不变
    private boolean autoFocusSupported; //camera是否支持手动对焦区域
    private boolean autoExposureSupported;//camera是否支持手动测光区域
    private int     displayRotation;    //描述camera数据(包括所有data和size)需要顺时针调整的角度
    private CameraBase.Size2 previewSize; //camera实际使用的预览size
    private Range<Integer>  expoCompRange;   //camera支持的曝光补偿范围->已按比例缩放
    private int             expoCompValue;   //手动设置的曝光补偿值
    /**
     * Largest digital zoom the sensor reports. -1 means it has not been read yet (before onOpened
     * or after initHandler2), which makes isFlashOn and applyZoom treat zoom as unavailable.
     */
    private float           maxZoom;
    /**
     * Current zoom factor, kept within [1, maxZoom]. applyZoom multiplies the requested progress
     * by it, so each zoom step is relative to the current level.
     */
    private float           zoomRatio;
    /**
     * Last crop rectangle applied for zoom, or null if none. startPreviewWT copies it into each
     * new request builder, so a restarted preview keeps its zoom.
     */
    private Rect            cropRegion;

    private final CameraBase.Size2         DEFAULT_PREVIEW_SIZE = new CameraBase.Size2(1280, 720);//使用1280w*720h的预览尺寸
    /**
     * Weak reference to the caller's callback, set only once a matching camera id is found. If the
     * caller drops its own reference, notifyCallback silently skips every later result.
     */
    private WeakReference<CameraCallback>  observerRef;


    /**
     * 功能描述：camera构造函数，WT显示线程初始化camera，并通过内部CameraStateObserver接口，通告成功与否
     *
     * @param context 应用上下文
     * @param facing 前置或后置传参
     * @param callback 将结果缓存或者直接传递给外部
     */
    public Camera2Controller(@NonNull Application context,
                             int facing,
                             CameraCallback callback) {
        super();
        // These starting values match the ones initHandler2 restores; maxZoom -1 marks the zoom
        // limit as not yet known.
        autoFocusSupported    = false;
        autoExposureSupported = false;
        displayRotation = 0;
        expoCompValue   = 0;
        maxZoom         = -1f;
        zoomRatio       = 1;
        cameraManager   = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        LogUtil.i(TAG, "Camera2Impl() >>> facing:" + facing);
        // Errors found here go straight to callback, because observerRef is only set once a camera
        // id matches; later results go through notifyCallback instead.
        if (cameraManager == null) {
            LogUtil.e(TAG, "Camera2Impl() >>> fail to get CameraManager");
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }

        try {
            //1.遍历camera devices id list，确认是否存在输入的目标camera id
            String[] cameraIDList = cameraManager.getCameraIdList();
            // Ids are compared as strings with the decimal form of facing, so facing 1 only
            // matches the id "1". The first match opens the camera and returns; an empty list
            // falls through to the not-found error below.
            for (String cameraID : cameraIDList) {
                if (!TextUtils.isEmpty(cameraID) && cameraID.equals(String.valueOf(facing))) {
                    LogUtil.i(TAG, "Camera2Impl() >>> find matched cameraId, start WorkThread, set observer, and invoke openCamera(), id:" + cameraID);
                    /*找到了一致的id，打开camera，并通告接口，使用了WT线程作为回调*/
                    observerRef = new WeakReference<>(callback);
                    // Opening is asynchronous: the outcome arrives in deviceStateCallback on
                    // handler, where onOpened reads cameraId to work out the rotation.
                    cameraManager.openCamera(cameraID, deviceStateCallback, handler);
                    cameraId = facing;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            LogUtil.e(TAG, "Camera2Impl() >>> CameraAccessException while get camera id lists or open camera:" + e);
            if (callback != null) {
                callback.onError(e);
            }
            return;
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "Camera2Impl() >>> IllegalArgumentException while get camera id lists or open camera:" + e);
            if (callback != null) {
                callback.onError(e);
            }
            return;
        } catch (SecurityException e) {
            LogUtil.e(TAG, "Camera2Impl() >>> SecurityException while get camera id lists or open camera:" + e);
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        LogUtil.e(TAG, "Camera2Impl() >>> didn't find matched facing CameraDevice");
        if (callback != null) {
            callback.onError(null);
        }
    }

    /**
     * 功能描述：相机设备状态的观察者接口实现
     * 涉及到的流程细节 CameraManager -> openCamera -> CameraStateObserver
     * 前置条件：openCamera
     */
    private CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        // Disconnect and error both go through notifyFailure, which reports onError(null) to the
        // observer and posts closing of the capture session; the CameraDevice itself is left for
        // initHandler2 to close.
        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            LogUtil.i(TAG, "CameraStateObserver -> onDisconnected() >>> ");
            notifyFailure();
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int e) {
            LogUtil.w(TAG, "CameraStateObserver -> onError() >>> error:" + e);
            notifyFailure();
        }

        @Override
        public void onClosed(@NonNull CameraDevice cameraDevice) {
            LogUtil.i(TAG, "CameraStateObserver -> onClosed() >>> ");
            super.onClosed(cameraDevice);
        }

        // Runs on handler once the device opens. It caches the device and reads what later steps
        // depend on: the active array for focus and zoom, the AF/AE region counts, max zoom,
        // rotation and exposure range. It then reports success; any failure here goes through
        // notifyFailure while cameraDevice stays cached.
        @Override
        @WorkerThread
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            LogUtil.i(TAG, "CameraStateObserver -> onOpened() >>> ");
            if (cameraManager == null) {
                LogUtil.w(TAG, "CameraStateObserver -> onOpened() >>> CameraManager is null!");
                notifyFailure();
                return;
            }
            /*缓存CameraDevice上下文*/
            Camera2Controller.this.cameraDevice = cameraDevice;
            try {
                /*缓存camera传感器上下文*/
                cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraDevice.getId());
                if (cameraCharacteristics == null) {
                    LogUtil.w(TAG, "CameraStateObserver -> onOpened() >>> CameraCharacter is null!");
                    notifyFailure();
                    return;
                }
                //获取有效的imageArray
                activeArraySize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                //获取是否支持手动对焦
                Integer afMaxRoi = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                // A camera counts as supporting focus or metering regions when it allows at least
                // one region. isFrontCamera and isFocused return these two flags, and
                // runFocusMetering needs at least one of them.
                autoFocusSupported = (afMaxRoi > 0);
                //获取是否支持手动测光
                Integer aeMaxRoi = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
                autoExposureSupported = (aeMaxRoi > 0);
                //获取最大的zoom缩放比例
                maxZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                //获取传感器方向
                int orientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                // Adds 180 degrees for camera id 0 only. Sensor orientation 270 gives (270 + 180)
                // % 360 = 90 for id 0 and stays 270 for any other id. The result feeds
                // JPEG_ORIENTATION and focusAt's choice of frame orientation.
                displayRotation = (orientation + (cameraId == 0 ? 2 : 0) * 90) % 360;
                //获取传感器的曝光补偿区间信息
                Range<Integer> tempRange = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                if (tempRange != null) {
                    // The int cast truncates toward zero, so a reported range of [-3, 3] becomes
                    // [-2, 2] and [-12, 12] becomes [-9, 9]. getMin/MaxExposure, isOpen and
                    // applyExpoComp all use this scaled range; if the key is missing the range
                    // stays null and exposure compensation is refused.
                    expoCompRange = new Range<>((int) (tempRange.getLower() * EXPO_RANGE_SCALE), (int) (tempRange.getUpper() * EXPO_RANGE_SCALE));
                }
                //打印传感器信息
                LogUtil.i(TAG, "CameraStateObserver -> onOpened() >>> Camera Detail:"
                              + "\nmActiveArraySize" + activeArraySize
                              + "\nfocus:" + autoFocusSupported + ", expo:" + autoExposureSupported
                              + "\norientation:" + orientation +", rotation:" + displayRotation
                              + "\nsensor range:" + (expoCompRange != null ? expoCompRange.toString() : "null")
                );
                //回调成功
                notifySuccess();
            }
            catch (CameraAccessException e) {
                LogUtil.e(TAG, "CameraStateObserver -> onOpened() >>> CameraAccessException while getting CameraState:" + e);
                notifyFailure();
            }
            catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "CameraStateObserver -> onOpened() >>> IllegalArgumentException while getting CameraState:" + e);
                notifyFailure();
            }
        }
    };

    /**
     * 功能描述：预览的会话状态的观察者接口，该观察者内部已经拥有可以成功预览使用的会话对象
     *
     * 涉及到的流程细节 createCaptureSession(StateCallBack) -> onConfigured(CaptureSession)
     * 前置条件：CameraDevice处理完画面的输出配置，即Target
     */
    private CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        // Runs on handler once createCaptureSession in startPreviewWT succeeds. It relies on
        // requestBuilder having been built there with the output surface and any saved crop
        // region, adds the preview settings, and starts the repeating request that produces
        // preview frames.
        @Override
        @WorkerThread
        public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
            LogUtil.i(TAG, "StateCallback -> onConfigured() >>> create session success");
            if (!isHandlerReady()) {
                LogUtil.w(TAG, "StateCallback -> onConfigured() >>> CameraThread is dead!");
                return;
            }

            if (requestBuilder == null) {
                LogUtil.w(TAG, "StateCallback -> onConfigured() >>> CaptureRequest.Builder is null!");
                notifyFailure();
                return;
            }

            //缓存会话对象
            captureSession = cameraCaptureSession;
            //配置CaptureRequest
            try {
                requestBuilder.set(CaptureRequest.JPEG_ORIENTATION,  displayRotation);
            }
            catch (NullPointerException e) {
                LogUtil.e(TAG, "StateCallback -> onConfigured() >>> NullPointerException while set Request Builder:" + e);
                return;
            }
            //设置预览模式
            requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            //设置连续自动对焦
            setAFMode2(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            //设置曝光补偿
            if (expoCompValue != 0) {
                // captureSession was cached above, which applyExpoComp requires. A nonzero value
                // saved by setFocusMode is re-applied to each new session, and applyExpoComp also
                // switches AE to ON; a zero value only requests AE ON.
                boolean setRst = applyExpoComp(expoCompValue);
                LogUtil.i(TAG, "StateCallback -> onConfigured() >>> had expo, extends:" + expoCompValue + ", set rst:" + setRst);
            }
            else {
                setAEMode2(CameraMetadata.CONTROL_AE_MODE_ON);
            }
            //获取配置结果
            CaptureRequest captureRequest = requestBuilder.build();
            //开始预览
            try {
                // The repeating request has no capture callback, so preview frames never reach
                // captureCallback; only the one-off captures from focus metering and exposure
                // compensation do.
                cameraCaptureSession.setRepeatingRequest(captureRequest, null, handler);
                LogUtil.i(TAG, "StateCallback -> onConfigured() >>> start repeatingRequest");
            }
            catch (CameraAccessException e) {
                LogUtil.e(TAG, "StateCallback -> onConfigured() >>> CameraAccessException while setRepeatingRequest:" + e);
                notifyFailure();
            }
            catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "StateCallback -> onConfigured() >>> IllegalArgumentException while setRepeatingRequest:" + e);
                notifyFailure();
            }
            catch (IllegalStateException e) {
                LogUtil.e(TAG, "StateCallback -> onConfigured() >>> IllegalStateException while setRepeatingRequest:" + e);
                notifyFailure();
            }
        }

        @Override
        @WorkerThread
        public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
            LogUtil.w(TAG, "mPreviewSessionObserver -> onConfigureFailed() >>> create session failed");
            notifyFailure();
        }
    };

    /**
     * 功能描述：手动对焦/曝光capture的回调，完成后恢复连续预览
     *
     * 涉及到的流程细节 setRepeatingRequest(pre) -> capture(capture) -> Callback
     * 前置条件：已经设置预览参数
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        // Only requests carrying FOCUS_TAG restore preview here. runFocusMetering stops the
        // repeating request before its capture, so this resumes it. AF_TRIGGER is cleared first so
        // the resubmitted repeating request does not carry the START trigger on every frame.
        @Override
        @WorkerThread
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            Object reqTag = request.getTag();
            if (!FOCUS_TAG.equals(reqTag)) {
                return;
            }
            LogUtil.i(TAG, "CaptureCallback -> onCaptureCompleted() >>> manual focus/expo complete, restore session");

            if (!isHandlerReady()) {
                LogUtil.w(TAG, "CaptureCallback -> onCaptureCompleted() >>> CameraThread is dead!");
                return;
            }

            if (requestBuilder != null && captureSession != null) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, null);
                //对当前的session重新开始预览
                try {
                    captureSession.setRepeatingRequest(requestBuilder.build(), null, handler);
                }
                catch (CameraAccessException e) {
                    LogUtil.e(TAG, "CaptureCallback -> onCaptureCompleted() >>> CameraAccessException while setRepeatingRequest:" + e);
                    notifyFailure();
                }
                catch (IllegalArgumentException e) {
                    LogUtil.e(TAG, "CaptureCallback -> onCaptureCompleted() >>> IllegalArgumentException while setRepeatingRequest:" + e);
                    notifyFailure();
                }
                catch (IllegalStateException e) {
                    LogUtil.e(TAG, "CaptureCallback -> onCaptureCompleted() >>> IllegalStateException while setRepeatingRequest:" + e);
                    notifyFailure();
                }
            }
            else {
                LogUtil.w(TAG, "CaptureCallback -> onCaptureCompleted() >>> mRequestBuilder is null!");
                return;
            }
        }

        @Override
        @WorkerThread
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
            // Any failed capture submitted with this callback, tagged or not, ends in
            // notifyFailure, which reports an error and posts closing of the session.
            super.onCaptureFailed(session, request, failure);
            LogUtil.w(TAG, "mCaptureCallback -> onCaptureFailed() >>> fail to capture, try to stop capture");
            notifyFailure();
        }
    };

    /***********************************************************************************************
     * Override Part
     **********************************************************************************************/
    @Override
    public int[] getPreviewSize(int maWidth, int maHeight) {
        throw new RuntimeException("开发中 by hook");
    }

    @Override
    public void setFlash(boolean onOff) {
        LogUtil.i(TAG, "method is not be implemented");
    }

    @Override
    public int setZoom(int progress) {
        throw new RuntimeException("开发中 by hook");
    }

    @Override
    public int getZoom() {
        throw new RuntimeException("开发中 by hook");
    }

    /**
     * Returns true when the sensor's maximum digital zoom exceeds 1; applyZoom uses this as its
     * zoom-support check. Before onOpened, maxZoom is -1, so this is false.
     */
    @Override
    public boolean isFlashOn() {
        return (maxZoom > 1);
    }

    /**
     * Both exposure bounds come from the scaled range and are 0 until onOpened has read it, or
     * after initHandler2 resets it.
     */
    @Override
    public int getMinExposure() {
        return expoCompRange != null ? expoCompRange.getLower() : 0;
    }

    @Override
    public int getMaxExposure() {
        return expoCompRange != null ? expoCompRange.getUpper() : 0;
    }

    /**
     * Runs on the calling thread. It maps a tap at (focusX, focusY) in a view of focusAreaWidth x
     * focusAreaHeight to sensor pixels, builds a metering box spanning 10% of the crop width and
     * height around it, and posts meterRegion. It returns true once the box is built, even if the
     * post fails; whether focusing happens is decided later in runFocusMetering.
     */
    @Override
    @AnyThread
    public boolean focusAt(float  focusX,
                           float  focusY,
                           int    focusAreaWidth,
                           int    focusAreaHeight) {
        // Rejects non-positive view sizes and taps beyond the right or bottom edge.
        if (focusX > focusAreaWidth || focusY > focusAreaHeight || focusAreaWidth <= 0 || focusAreaHeight <= 0) {
            LogUtil.w(TAG, "focusAndMetering() >>> some params invalid, x:" + focusX + ", y:" + focusY
                          + ", width:" + focusAreaWidth + ", height:" + focusAreaHeight);
            return false;
        }
        if (activeArraySize == null || previewSize == null || requestBuilder == null) {
            LogUtil.w(TAG, "focusAndMetering() >>> invalid sensorArraySize or PreviewSize or Request!");
            return false;
        }
        // At rotation 90 or 270 the frame keeps the preview's width and height, otherwise they are
        // swapped. The code below then treats frameHeight as the view's horizontal extent and
        // frameWidth as its vertical one; preview 1280x720 at rotation 90 gives frameWidth 1280
        // and frameHeight 720.
        int frameWidth;
        int frameHeight;

        //预览区域大小调整
        if (displayRotation % 180 != 0) {
            frameWidth = previewSize.getWidth();
            frameHeight = previewSize.getHeight();
        }
        else {
            frameWidth = previewSize.getHeight();
            frameHeight = previewSize.getWidth();
        }
        float scale      = 1;
        float scalePrevW = 0;
        float scalePrevH = 0;
        // Center-crop fit. If the view is relatively wider than the frame, the view width fills
        // frameHeight and half the hidden frame becomes scalePrevH; otherwise the view height
        // fills frameWidth and scalePrevW is the hidden margin. Example: view 1080x1920 on that
        // frame compares 1382400 with 1382400, so the else branch runs: scale 1920/1280 = 1.5,
        // scalePrevW (720 - 720)/2 = 0, and a tap at (540, 960) maps to (360, 640).
        if (focusAreaWidth * frameWidth > focusAreaHeight * frameHeight) {
            scale = focusAreaWidth * 1f / frameHeight;
            scalePrevH = (frameWidth - focusAreaHeight / scale) / 2;
        }
        else {
            scale = focusAreaHeight * 1f / frameWidth;
            scalePrevW = (frameHeight - focusAreaWidth / scale) / 2;
        }

        float xInFrame = (focusX / scale) + scalePrevW;
        float yInFrame = (focusY / scale) + scalePrevH;
        //调整焦点，转换为实际的buffer size的范围
        Rect cropRegion = requestBuilder.build().get(CaptureRequest.SCALER_CROP_REGION);
        if (cropRegion == null) {
            LogUtil.e(TAG, "focusAndMetering() >>> can't get crop region");
            cropRegion = activeArraySize;
        }
        if (cropRegion == null) {
            LogUtil.w(TAG, "focusAndMetering() >>> fail to get cropRegion");
            return false;
        }

        int cropWidth = cropRegion.width();
        int cropHeight = cropRegion.height();
        float scalePixel = 1;
        float scalePixelW = 0;
        float scalePixelH = 0;
        // Fits the preview into the crop region the same way: by heights when the crop is
        // relatively wider, and by widths otherwise. Continuing the example with a 4000x3000 crop
        // at (0, 0): 720*4000 = 2880000 is not above 1280*3000 = 3840000, so scalePixel is
        // 4000/1280 = 3.125 and scalePixelH is (3000 - 2250)/2 = 375. The tap lands at pixel
        // (1125, 2375).
        if (previewSize.getHeight() * cropWidth > previewSize.getWidth() * cropHeight) {
            scalePixel = cropHeight * 1f / previewSize.getHeight();
            scalePixelW = (cropWidth - previewSize.getWidth() * scalePixel) / 2;
        }
        else {
            scalePixel = cropWidth * 1f / previewSize.getWidth();
            scalePixelH = (cropHeight - previewSize.getHeight() * scalePixel) / 2;
        }

        float xFocusPixel = xInFrame * scalePixel + scalePixelW + cropRegion.left;
        float yFocusPixel = yInFrame * scalePixel + scalePixelH + cropRegion.top;
        //测光用的辅助面积大小
        double areaMeterRatio = 0.05;
        try {
            // Every edge is clamped to the crop region's left..right or top..bottom bounds.
            final Rect temp = new Rect(clamp((int) (xFocusPixel - cropRegion.width()  * areaMeterRatio), cropRegion.left, cropRegion.right),
                                       clamp((int) (yFocusPixel - cropRegion.height() * areaMeterRatio), cropRegion.top, cropRegion.bottom),
                                       clamp((int) (xFocusPixel + cropRegion.width()  * areaMeterRatio), cropRegion.left, cropRegion.right),
                                       clamp((int) (yFocusPixel + cropRegion.height() * areaMeterRatio), cropRegion.top, cropRegion.bottom));
            boolean post = post2(() -> {meterRegion(temp);});
            LogUtil.i(TAG, "focusAndMetering() >>> try to post focus and metering 2 CameraThread, rst:" + post);
            return true;
        }
        catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "focusAndMetering() >>> IllegalArgumentException while create MeteringRectangle:" + e);
            return false;
        }
    }

    /**
     * Returns true only when the scaled exposure range reaches both below and above zero. A range
     * such as [-2, 2] qualifies, but [0, 2] or an unread range does not.
     */
    @Override
    public boolean isOpen() {
        LogUtil.i(TAG, "isSupportExpoCompensation() >>> sensor range:" + (expoCompRange != null ? expoCompRange.toString() : "null"));
        return (expoCompRange != null && expoCompRange.getLower() < 0 && expoCompRange.getUpper() > 0);
    }

    /**
     * Posts zoomTo with the given progress and returns post2's result, not whether the zoom took
     * effect.
     */
    @Override
    public boolean setExposureSeek(float progress) {
        return post2(() -> {zoomTo(progress);});
    }

    /**
     * Treats mode as an exposure compensation value. It is stored before posting so onConfigured
     * re-applies it to later sessions, and a repeat of the stored value returns true without
     * posting. The value stays stored even if the later capture refuses it for being outside the
     * scaled range.
     */
    @Override
    @AnyThread
    public boolean setFocusMode(int mode) {
        if (expoCompValue == mode) {
            return true;
        }
        expoCompValue = mode;
        return post2(() -> {runExpoCompensation(mode);});
    }

    /**
     * Runs on the calling thread. It chooses the preview size, sizes the texture buffer to it,
     * wraps the texture in a new Surface and posts the session start. It returns previewSize even
     * when posting fails, while a null texture returns the requested maWidth x maHeight without
     * touching previewSize.
     */
    @Override
    @NonNull
    @MainThread
    public Size2 openCamera2(SurfaceTexture surfaceTexture,
                             boolean enableMax,
                             int maWidth,
                             int maHeight,
                             boolean forRecord) {
        LogUtil.i(TAG, "startPreview() >>> max:" + enableMax + ", default(" + maWidth + "," + maHeight + "), recordHint:" + forRecord);
        Size2 defaultPixel = new Size2(maWidth, maHeight);
        if (surfaceTexture == null) {
            LogUtil.w(TAG, "startPreview() >>> SurfaceTexture is null or CameraThread is dead!");
            return defaultPixel;
        }
        try {
            /*配置预览尺寸*/
            previewSize = chooseOutputSize(enableMax, maWidth, maHeight);
            /*配置SurfaceTexture的Buffer大小，再通过SurfaceTexture创建Surface用于输出*/
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface outputSurface = new Surface(surfaceTexture);
            Surface oldSurface = previewSurface;
            // The previous surface is released on the camera thread when the post succeeds, and
            // otherwise right here, so one of the two paths releases it.
            if (oldSurface != null && !post2(() -> {oldSurface.release();})) {
                oldSurface.release();
            }
            previewSurface = outputSurface;
            // postStartPreview reads the previewSize field when it runs, which is why the field is
            // set before posting.
            boolean post = post2(() -> {postStartPreview(outputSurface);});
            LogUtil.i(TAG, "startPreview() >>> try to post startPreview 2 CameraThread, rst:" + post);
            return previewSize;
        }
        catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "startPreview() >>> IllegalArgumentException while getSupportPixel:" + e);
            return defaultPixel;
        }
    }

    /**
     * Posts closeCaptureSession and returns post2's result. The device stays open, so startPreview
     * can later build a new session; notifyFailure calls this to stop preview after each failure
     * it reports.
     */
    @Override
    @AnyThread
    public boolean isPreviewing() {
        LogUtil.i(TAG, "stopPreview() >>> post clearCameraState 2 CameraThread");
        return post2(() -> {closeCaptureSession();});
    }

    /**
     * Restarts preview on the last surface from openCamera2. It does nothing if no surface was set
     * or stopPreview2 has released it.
     */
    @Override
    public void startPreview() {
        Surface surface = previewSurface;
        if (surface != null) {
            post2(() -> postStartPreview(surface));
        }
    }

    /**
     * Runs directly on the calling thread. initHandler2 closes the device and session and clears
     * the cached camera data, then the preview Surface is released before releaseHandler2.
     */
    @Override
    public void stopPreview2() {
        LogUtil.i(TAG, "releaseCamera() >>> ");
        initHandler2();
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        releaseHandler2();
    }


    /**
     * isFrontCamera and isFocused report the AF-region and AE-region support read in onOpened;
     * runFocusMetering uses them to decide which regions to set.
     */
    @Override
    public final boolean isFrontCamera() {
        return autoFocusSupported;
    }

    @Override
    public final boolean isFocused() {
        return autoExposureSupported;
    }

    /**
     * True from onOpened until initHandler2 closes and clears the device.
     */
    @Override
    public final boolean isSupported() {
        return cameraDevice != null;
    }

    /***********************************************************************************************
     * Functional Implement Part
     **********************************************************************************************/
    /**
     * 功能描述：根据设置的变量，动态选择一个使用的预览尺寸
     *
     * @param enableMax 是否开启设置尺寸
     * @param maWidth 如果没有开启，配置的默认宽
     * @param maHeight 如果没有开启，配置的默认高
     * @return 输出使用的预览尺寸
     * @throws IllegalArgumentException
     */
    @NonNull
    private Size2 chooseOutputSize(boolean enableMax,
                                   int maWidth,
                                   int maHeight) throws IllegalArgumentException {
        // With no characteristics (before onOpened or after a reset), the requested size is used
        // as is.
        if (cameraCharacteristics == null) {
            LogUtil.w(TAG, "getSupportPixel() >>> fail to get CameraCharacter, use default pixel");
            return new Size2(maWidth, maHeight);
        }
        /*获取手机相机所有支持的分辨率*/
        StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // The camera's YUV_420_888 size list is consulted only when enableMax is set. Otherwise,
        // or when the list is missing or empty, the requested maWidth x maHeight is returned
        // unchanged.
        if (enableMax && streamConfigurationMap != null) {
            /*取YUV_420_888格式支持的输出尺寸*/
            android.util.Size[] outputSizes = streamConfigurationMap.getOutputSizes(ImageFormat.YUV_420_888);
            if (outputSizes != null && outputSizes.length > 0) {
                /*优先完全匹配默认预览尺寸，否则选择像素数最接近的尺寸*/
                int nearestDiff =  Integer.MAX_VALUE;
                Size2 preferSize = new Size2(maWidth, maHeight);
                for (android.util.Size tempSize : outputSizes) {
                    if (tempSize == null) {
                        continue;
                    }
                    // An exact 1280x720 entry wins at once and returns the shared
                    // DEFAULT_PREVIEW_SIZE instance, even if closer entries came earlier.
                    if (DEFAULT_PREVIEW_SIZE.getWidth() == tempSize.getWidth()
                        && DEFAULT_PREVIEW_SIZE.getHeight() == tempSize.getHeight()) {
                        LogUtil.i(TAG, "getSupportPixel() >>> get accurate pixel:" + DEFAULT_PREVIEW_SIZE.toString());
                        return DEFAULT_PREVIEW_SIZE;
                    }
                    // Otherwise picks the entry whose pixel count is nearest 1280*720 = 921600;
                    // ties keep the earlier entry because the comparison is strict. Example:
                    // 1920x1080 differs by 1152000 and 960x720 by 230400, so 960x720 is chosen.
                    int tempScale = Math.abs(tempSize.getWidth() * tempSize.getHeight() - DEFAULT_PREVIEW_SIZE.getWidth() * DEFAULT_PREVIEW_SIZE.getHeight());
                    if (tempScale < nearestDiff) {
                        nearestDiff = tempScale;
                        preferSize = new Size2(tempSize.getWidth(), tempSize.getHeight());
                    }
                }
                LogUtil.i(TAG, "getSupportPixel() >>> get nearest pixel:" + preferSize.toString());
                return preferSize;
            }
            return new Size2(maWidth, maHeight);
        }
        LogUtil.i(TAG, "getSupportPixel() >>> use default, is fail to get config:" + (streamConfigurationMap == null));
        return new Size2(maWidth, maHeight);
    }

    /**
     * Static check usable before construction: it finds the camera whose id string equals facing
     * and asks whether it reports at least FULL hardware level. It returns false when the
     * application or CameraManager is missing, no id matches, or an AssertionError is thrown; the
     * other caught exceptions are logged and leave the result as computed so far.
     */
    public static boolean isFullSupportCamera22(Application application, int facing) {
        boolean supportCamera2 = false;
        LogUtil.i(TAG, "isFullSupportCamera2() >>> facing:" + facing);
        if (application != null) {
            CameraManager manager = (CameraManager) application.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            if (manager != null) {
                try {
                    String[] cameraIdList = manager.getCameraIdList();
                    for (String id : cameraIdList) {
                        if (String.valueOf(facing).equals(id)) {
                            LogUtil.i(TAG, "isFullSupportCamera2() >>> find matched facing:" + facing);
                            //检查与指定id一致的camera的硬件支持等级
                            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                            supportCamera2 = Camera2Controller.isHardwareLevelSupported(characteristics, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
                        }
                    }
                }
                catch (CameraAccessException e) {
                    LogUtil.e(TAG, "isFullSupportCamera2() >>> CameraAccessException while getCameraIdList:" + e);
                }
                catch (SecurityException e) {
                    LogUtil.e(TAG, "isFullSupportCamera2() >>> SecurityException while getCameraIdList:" + e);
                }
                catch (RuntimeException e) {
                    LogUtil.e(TAG, "isFullSupportCamera2() >>> RuntimeException while getCameraIdList:" + e);
                }
                catch (AssertionError e) {
                    LogUtil.e(TAG, "isFullSupportCamera2() >>> AssertionError while getCameraIdList:" + e);
                    return false;
                }
            }
            else {
                LogUtil.w(TAG, "isFullSupportCamera2() >>> fail to get CameraManager");
                return false;
            }
        }
        else {
            LogUtil.w(TAG, "isFullSupportCamera2() >>> Application is null");
            return false;
        }
        LogUtil.i(TAG, "isFullSupportCamera2() >>> support rst:" + supportCamera2);
        return supportCamera2;
    }

    /**
     * LEGACY is matched only exactly, because its constant (2) sorts above LIMITED (0) and FULL
     * (1). Other levels compare numerically, so a LEVEL_3 device (3) meets a FULL requirement
     * while a LEGACY device does not.
     */
    public static boolean isHardwareLevelSupported(CameraCharacteristics c,  int requiredLevel) {
        if (c == null) {
            return false;
        }

        boolean isRst = false;
        int deviceLevel = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (deviceLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            isRst = (requiredLevel == deviceLevel);
        }
        else {
            isRst = (requiredLevel <= deviceLevel);
        }
        return isRst;
    }

    /**
     * Returns every cached camera value to its constructor default, then closes and drops the
     * device and the session. Discarding the request builder makes later focus, exposure and zoom
     * calls refuse until a new session is built.
     */
    @WorkerThread
    private void initHandler2() {
        LogUtil.i(TAG, "clearCameraState() >>> ");
        //状态恢复，使得camera可以重新走一遍flow
        activeArraySize     = null;
        autoFocusSupported  = false;
        autoExposureSupported = false;
        displayRotation     = 0;
        previewSize         = null;
        expoCompRange       = null;
        expoCompValue       = 0;
        maxZoom             = -1;
        zoomRatio           = 1;
        cropRegion          = null;

        if (cameraDevice != null) {
            //关闭并置空引用
            cameraDevice.close();
            cameraDevice = null;
            LogUtil.i(TAG, "clearCameraState() >>> clear CameraDevice");
        }
        cameraCharacteristics = null;
        requestBuilder = null;
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
            LogUtil.i(TAG, "clearCameraState() >>> clear CameraCaptureSession");
        }
        LogUtil.i(TAG, "clearCameraState() >>> finish");
    }

    /**
     * 功能描述：在camera线程设置曝光补偿值
     */
    private void runExpoCompensation(int input) {
        captureWithExpoComp(input);
    }

    /**
     * 功能描述：检查设备支持的AE模式，支持则设置到requestBuilder
     * @param mode 目标AE模式
     */
    private boolean setAEMode2(int mode) {
        LogUtil.i(TAG, "setAEMode() >>> aeMode:" + mode);
        // Writes only modes listed in CONTROL_AE_AVAILABLE_MODES. An unsupported mode, a missing
        // list or no builder returns false and leaves the request unchanged.
        if (cameraCharacteristics == null || requestBuilder == null) {
            return false;
        }
        /*检查是否支持该模式，支持则设置*/
        int[] aeModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        if (aeModes != null) {
            for (int i : aeModes) {
                if (i == mode) {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, mode);
                    LogUtil.i(TAG, "setAEMode() >>> set " + mode + " success!");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 功能描述：检查设备支持的AF模式，支持则设置到requestBuilder
     * @param useMode 目标AF模式
     */
    private boolean setAFMode2(int useMode) {
        LogUtil.i(TAG, "setAFMode() >>> afMode:" + useMode);
        // Same check as setAEMode2 against the AF mode list. runFocusMetering relies on the
        // boolean to decide whether to send the AF cancel and the AF start steps.
        if (cameraCharacteristics == null || requestBuilder == null) {
            return false;
        }
        /*检查是否支持该模式，支持则设置*/
        int[] afModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (afModes != null) {
            for (int i : afModes) {
                if (i == useMode) {
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, useMode);
                    LogUtil.i(TAG, "setAFMode() >>> set " + useMode + " success!");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 功能描述：设置曝光补偿值，并提交一次capture请求
     */
    private void captureWithExpoComp(int expoComp) {
        LogUtil.i(TAG, "manualExpoCompWT() >>> input:" + expoComp);
        //前置条件
        boolean applyRst = applyExpoComp(expoComp);
        // applyExpoComp has already checked requestBuilder and captureSession, so both are
        // non-null below.
        if (!applyRst) {
            LogUtil.w(TAG, "manualExpoCompWT() >>> fail to set expo comp value!");
            return;
        }

        CaptureRequest captureRequest = requestBuilder.build();
        try {
            // A single capture with captureCallback applies the new value at once. The repeating
            // request already running keeps the settings it was built with until it is
            // resubmitted, which captureCallback does only for requests carrying FOCUS_TAG.
            captureSession.capture(captureRequest, captureCallback, handler);
            LogUtil.i(TAG, "manualExpoCompWT() >>> start capture");
        }
        catch (CameraAccessException e) {
            LogUtil.e(TAG, "manualExpoCompWT() >>> CameraAccessException while set manual exposure compensation:" + e.toString());
        }
        catch (IllegalStateException e) {
            LogUtil.e(TAG, "manualExpoCompWT() >>> IllegalStateException while set manual exposure compensation:" + e.toString());
        }
        catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "manualExpoCompWT() >>> IllegalArgumentException while set manual exposure compensation:" + e.toString());
        }
    }

    /**
     * Requires a builder, a session and a value inside the scaled range, bounds included: 9 and -9
     * pass for [-9, 9] but 10 fails. AE mode ON must also be available, since compensation is set
     * alongside it. It only edits requestBuilder; callers decide how to submit it.
     */
    private boolean applyExpoComp(int input) {
        if (requestBuilder == null || captureSession == null) {
            LogUtil.w(TAG, "setExpoCompValue() >>> request builder or session is null!");
            return false;
        }

        if (expoCompRange != null && expoCompRange.contains(input)) {
            //开启自动曝光
            if (!setAEMode2(CameraMetadata.CONTROL_AE_MODE_ON)) {
                LogUtil.w(TAG, "setExpoCompValue() >>> fail to set CONTROL_AE_MODE_ON");
                return false;
            }
            //设置对应的曝光补偿值
            LogUtil.i(TAG, "setExpoCompValue() >>> input:" + input);
            requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, input);
            return true;
        }
        else {
            LogUtil.w(TAG, "setExpoCompValue() >>> invalid sensor input:" + input);
        }
        return false;
    }

    private void meterRegion(Rect region) {
        // 1000 is MeteringRectangle's maximum weight.
        runFocusMetering(new MeteringRectangle(region, 1000));
    }

    /**
     * Runs on the camera thread. It stops the repeating preview and, when the device lists AF OFF,
     * sends an AF cancel capture. It then builds a tagged capture with AF AUTO, the trigger START
     * and the AF region when AF regions are supported, and the AE region when AE regions are
     * supported. The tagged capture's completion in captureCallback resumes the repeating request.
     */
    @WorkerThread
    private boolean runFocusMetering(@NonNull MeteringRectangle rectangle) {
        //1.先校验前置条件
        if (!isFrontCamera() && !isFocused()) {
            return false;
        }
        if (!isHandlerReady()) {
            LogUtil.w(TAG, "focusAndMetering() >>> CameraThread is dead!");
            return false;
        }
        if (captureSession == null || requestBuilder == null) {
            LogUtil.w(TAG, "@CameraThread focusAndMetering() >>> CameraCaptureSession is null!");
            return false;
        }

        try {
            captureSession.stopRepeating();
            //2.重置对焦区域到初始状态
            if (setAFMode2(CameraMetadata.CONTROL_AF_MODE_OFF)) {
                // The cancel goes out as its own capture so a running AF scan is reset before the
                // new trigger is sent.
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                CaptureRequest captureRequest =  requestBuilder.build();
                captureSession.capture(captureRequest, null, handler);
                LogUtil.i(TAG, "focusAndMetering() >>> reset auto focus to initial");
            }
            //3.更新对焦区域
            if (setAFMode2(CameraMetadata.CONTROL_AF_MODE_AUTO) && isFrontCamera()) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[] {rectangle});
                LogUtil.i(TAG, "focusAndMetering() >>> set AF regions");
            }
            //4.更新测光区域
            if (isFocused()) {
                requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[] {rectangle});
                LogUtil.i(TAG, "focusAndMetering() >>> set AE regions");
            }
            //5.设置Tag，分拣Callback
            requestBuilder.setTag(FOCUS_TAG);
            //6.开始捕获，并设置Callback
            CaptureRequest captureRequest = requestBuilder.build();
            captureSession.capture(captureRequest, captureCallback, handler);
            LogUtil.i(TAG, "@CameraThread focusAndMetering() >>> start capture");
            return true;
        }
        catch (CameraAccessException e) {
            LogUtil.e(TAG, "@CameraThread focusAndMetering() >>> CameraAccessException while focusAndMetering:" + e);
        }
        catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "@CameraThread focusAndMetering() >>> IllegalArgumentException while focusAndMetering:" + e);
        }
        catch (IllegalStateException e) {
            LogUtil.e(TAG, "@CameraThread focusAndMetering() >>> IllegalStateException while focusAndMetering:" + e);
        }
        return false;
    }

    private void zoomTo(float progress) {
        applyZoom(progress);
    }

    /**
     * Turns progress into a centred crop of the active array and resubmits the repeating request
     * with it; progress times the current zoomRatio is clamped to [1, maxZoom]. Example: active
     * array 4000x3000 at (0, 0), maxZoom 4, zoomRatio 1, progress 2 gives calZoom 2, zoomed size
     * 2000x1500, margins 1000 and 750, and crop (1000, 750, 3000, 2250). zoomRatio becomes 2, so a
     * second call with progress 1.5 asks for 3.
     */
    @WorkerThread
    private final boolean applyZoom(float progress) {
        if (!isFlashOn()) { //不支持zoom
            return false;
        }
        else if (maxZoom <= 1.0f) {
            return false;
        }
        if (!isHandlerReady()) {
            LogUtil.w(TAG, "@CameraThread zoomWT() >>> CameraThread is dead!");
            return false;
        }
        if (captureSession == null || requestBuilder == null || activeArraySize == null) {
            LogUtil.w(TAG, "@CameraThread zoomWT() >>> some params is null!");
            return false;
        }
        int arrayWidth = activeArraySize.width();
        int arrayHeight = activeArraySize.height();

        LogUtil.i(TAG, "zoomWT() >>> arrayWidth:" + arrayWidth + ", arrayHeight:" + arrayHeight);
        //计算目标缩放比例
        float calZoom = progress * zoomRatio;
        //限制无效区域
        if (calZoom < 1.f) {
            calZoom = 1.f;
        }
        else if (calZoom > maxZoom) {
            calZoom = maxZoom;
        }
        int minW = (int) (arrayWidth / maxZoom);
        int minH = (int) (arrayHeight / maxZoom);
        int zoomW = (int) (arrayWidth  / calZoom);
        int zoomH = (int) (arrayHeight / calZoom);
        int cropW = (arrayWidth - zoomW) / 2;
        int cropH = (arrayHeight - zoomH) / 2;
        LogUtil.i(TAG, "zoomWT() >>> min[" + minW + " * " + minH + "] zoomTo[" + zoomW + " * " + zoomH + "] cropW:" + cropW + " cropH:" + cropH);
        try {
            Rect zoomRect = new Rect(activeArraySize.left + cropW, activeArraySize.top + cropH,
                                     arrayWidth - cropW, arrayHeight - cropH);
            //拒绝小于最小尺寸的缩放区域
            if (zoomRect.width() < minW || zoomRect.height() < minH) {
                LogUtil.w(TAG, "zoomWT() >>> invalid zoom.rect " + zoomRect.toString());
                return false;
            }

            // zoomRatio and cropRegion are saved before resubmitting, so startPreviewWT reapplies
            // this crop to later sessions even if the submit below throws.
            zoomRatio = calZoom;
            cropRegion = zoomRect;
            LogUtil.i(TAG, "zoomWT() >>> do zoom rect " + zoomRect.toString());
            requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
            captureSession.setRepeatingRequest(requestBuilder.build(), null, handler);
            return true;
        }
        catch (CameraAccessException e) {
            LogUtil.e(TAG, "@CameraThread zoomWT() >>> CameraAccessException while zooming:" + e);
        }
        catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "@CameraThread zoomWT() >>> IllegalArgumentException while zooming:" + e);
        }
        catch (IllegalStateException e) {
            LogUtil.e(TAG, "@CameraThread zoomWT() >>> IllegalStateException while zooming:" + e);
        }
        return false;
    }

    /**
     * 功能描述：以下3个函数为CameraObserver告知Camera初始化情况，进而决定Preview流程，所以，不需要post到Camera对应的Handler2中处理
     */
    private void notifySuccess() {
        //可以直接开始预览了
        notifyCallback(true);
    }

    /**
     * Reports the error, then posts closing of the capture session through isPreviewing; the
     * device stays open.
     */
    private void notifyFailure() {
        notifyCallback(false);
        //通告camera触发停止预览
        isPreviewing();
    }

    /**
     * Success calls onPreviewSize with fixed arguments and failure calls onError(null). Nothing is
     * sent if observerRef was never set or the callback has been collected.
     */
    private void notifyCallback(boolean isSuccess) {
        LogUtil.i(TAG, "callback() >>> isSuccess:" + isSuccess);
        if (observerRef == null) {
            LogUtil.w(TAG, "callbackSuccess() >>> mWROuterObserver is null!");
            return;
        }

        CameraCallback observer = observerRef.get();
        if (observer == null) {
            LogUtil.w(TAG, "callback() >>> observer is null");
            return;
        }

        LogUtil.i(TAG, "callback() >>> callback success");
        /*直接通知接口相机构造成功，或者置空NULL调用失败接口*/
        if (isSuccess) {
            observer.onPreviewSize(2, 0xc8);
        }
        else {
            observer.onError(null);
        }
    }

    /**
     * Runs on the camera thread. It creates a fresh TEMPLATE_PREVIEW builder targeting the
     * surface, restores any saved zoom crop and asks for a session with that single surface. The
     * session result arrives in sessionStateCallback on handler; actualSize is only logged. A
     * missing device reports failure, while a stopped camera thread returns without reporting.
     */
    @WorkerThread
    private void startPreviewWT(@NonNull Surface targetSurface,
                                @NonNull CameraBase.Size2 actualSize) {
        if (cameraDevice == null) {
            LogUtil.w(TAG, "startPreviewWT() >>> CameraDevice is null!");
            notifyFailure();
            return;
        }
        if (!isHandlerReady()) {
            LogUtil.w(TAG, "startPreviewWT() >>> CameraThread is dead!");
            return;
        }

        LogUtil.i(TAG, "startPreviewWT() >>> size:" + actualSize.toString());
        try {
            /*创建预览的CaptureRequest，预览使用TEMPLATE_PREVIEW*/
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            /*设置输出Surface*/
            requestBuilder.addTarget(targetSurface);
            /*恢复之前的缩放区域*/
            if (cropRegion != null) {
                requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
            }
            /*创建会话，目前只有一个输出Surface*/
            cameraDevice.createCaptureSession(Arrays.asList(targetSurface), sessionStateCallback, handler);
        }
        catch (CameraAccessException e) {
            LogUtil.e(TAG, "startPreviewWT() >>> CameraAccessException while create builder or session");
            notifyFailure();
        }
        catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "startPreviewWT() >>> IllegalArgumentException while create builder or session");
            notifyFailure();
        }
        catch (IllegalStateException e) {
            LogUtil.e(TAG, "startPreviewWT() >>> IllegalStateException while create builder or session");
            notifyFailure();
        }
    }

    private void postStartPreview(Surface targetSurface) {
        // Reads previewSize when it runs on the camera thread, not when it was posted.
        startPreviewWT(targetSurface, previewSize);
    }

    private void closeCaptureSession() {
        // A second call finds captureSession null and does nothing. requestBuilder is kept here
        // and replaced when startPreviewWT builds the next session.
        if (captureSession != null) {
            /*停止预览时，不对cameraDevice进行close操作*/
            captureSession.close();
            captureSession = null;
            LogUtil.i(TAG, "stopPreview() >>> @CameraThread clear CameraCaptureSession");
        }
    }

    /*Tools Part*/
    private int clamp(int raw, int min, int max) {
        // The upper bound is tested first, so clamp(-50, 0, 4000) gives 0 and clamp(4200, 0, 4000)
        // gives 4000; if min is above max, values over max return max.
        if (raw > max) {
            raw = max;
        }
        else if (raw < min) {
            raw = min;
        }
        return raw;
    }

}

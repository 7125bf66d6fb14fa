/*
 * Wraps the legacy android.hardware.Camera behind CameraBase. The constructor queues the open
 * through post2, which waits a device-dependent delay, opens the camera, reads its capabilities
 * into fields, sets the display orientation and reports the result through CameraCallback. Later
 * calls change the preview size, fps range, exposure compensation, zoom, tap focus and metering
 * areas, and the auto-exposure lock, each by reading Camera.Parameters, changing them and writing
 * them back; some run through post2 and others touch the camera directly. The capability fields
 * are filled by initCameraState2 and reset by clearCameraState2, and focusCrashFlag, once set by a
 * failed write, blocks later exposure, focus, metering, zoom and setPixel2 work. openCamera2 does
 * anything only after a successful open, and stopPreview2 releases the camera for good.
 */
package com.tencent.karaoke.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.IntRange;
import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.tencent.component.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraImpl extends CameraBase {
    private static final String TAG = "CameraImpl";
    /* =============================== 私有变量 ===============================*/
    private static final float EXPOSURE_SCALE = 0.75F;
    /**
     * Zoom steps added or removed per 1.0 of zoom weight in applyZoom.
     */
    private static final float ZOOM_SCALE = 100.0f;

    /**
     * Null until openCamera succeeds, reset to null when initialisation throws or stopPreview2
     * releases it; nearly every method checks it before use.
     */
    private Camera camera;
    /**
     * weightLimit is both the half-width of the camera's -1000..1000 area coordinate space and the
     * weight given to each focus and metering area; tapMargin is the half-size of the square built
     * around a tap.
     */
    private final int weightLimit = 1000, tapMargin = 10;
    /**
     * Set after a failed parameter write (and a failed read in focusAndMetering2); nothing in this
     * class sets it back to false, so once set, exposure, focus, metering, zoom and setPixel2
     * return early for the life of the object.
     */
    private boolean focusCrashFlag = false;
    private boolean isFocusSupported = false, isMeteringSupported = false;
    /**
     * Display rotation in degrees, computed in initCameraState2; it decides whether tap
     * coordinates are swapped.
     */
    private int rotation = 0;
    private int maxExposureCompensation = 0;
    private int minExposureCompensation = 0;
    /**
     * Last compensation requested through setFocusMode, kept so that repeating the same value
     * skips the camera.
     */
    private int currentExposureCompensation = 0;
    /**
     * -1 means zoom is unsupported or the state was cleared; otherwise the hardware maximum zoom
     * index.
     */
    private int maxZoom = -1;

    /**
     * Returns at once; the camera opens later inside post2, so callers learn the outcome only
     * through callback.onError or callback.onPreviewSize.
     */
    public CameraImpl(final int facing,
                      final CameraCallback callback,
                      final int reportSubType) {
        LogUtil.i(TAG, "CameraImpl() >>> facing:" + facing + ", reportSubType:" + reportSubType);
        post2(
                () -> openCameraSafely(facing, callback, reportSubType)
        );
    }

    /**
     * Turns an interrupted open delay into callback.onError instead of letting the exception
     * escape the posted task.
     */
    private void openCameraSafely(final int facing,
                                  final CameraCallback callback,
                                  final int reportSubType) {
        try {
            openCamera(facing, callback, reportSubType);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "CameraImpl() >>> InterruptedException while construct CameraImpl:" + e);
            if (null != callback) {
                callback.onError(e);
            }
        }
    }

    @WorkerThread
    private void openCamera(final int facing,
                            final CameraCallback callback,
                            final int reportSubType) throws InterruptedException {
        // Waits 800 ms on the listed models and 300 ms elsewhere before opening; an interrupt here
        // ends the open and reaches the callback through openCameraSafely.
        Thread.sleep(getOpenDelay());
        cameraId = facing;
        boolean success = true;
        Exception openCameraException = null;
        // The facing value is passed on as the camera id, and the same id is later compared with
        // CAMERA_FACING_FRONT in initCameraState2.
        final CameraUtils.CameraEntry cameraEntry = CameraUtils.openCamera(cameraId);
        if ((null == cameraEntry || null == cameraEntry.camera)) {
            success = false;
            openCameraException = new RuntimeException("getCameraInstance");
        } else {
            camera = cameraEntry.camera;
        }

        if (!success) {
            LogUtil.w(TAG, "constructorWT() >>> fail to open camera");
            if (null != callback) {
                callback.onError(openCameraException);
            }
        } else {
            try {
                initCameraState2();
                // Runs after initCameraState2 because rotation is only computed there; if reading
                // the parameters failed, rotation keeps its earlier value (0 after construction).
                camera.setDisplayOrientation(rotation);
                LogUtil.i(TAG, "constructorWT() >>> open camera success, assignment and set orientation complete, rotation:" + rotation);
                if (null != callback) {
                    // Success is reported only after orientation is set, so a RuntimeException
                    // from either step goes to onError instead.
                    callback.onPreviewSize(1, reportSubType);
                }
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "constructorWT() >>> RuntimeException while initCameraState:" + e);
                // Clearing the field makes later calls take their null-camera branches.
                camera = null;
                if (null != callback) {
                    callback.onError(e);
                }
            }
        }
    }

    /**
     * True for four device models, matched ignoring case; getOpenDelay uses it to choose the
     * longer wait.
     */
    private boolean initHandler2() {
        return Build.MODEL.equalsIgnoreCase("vivo X5Pro D")
                || Build.MODEL.equalsIgnoreCase("MI 5s")
                || Build.MODEL.equalsIgnoreCase("OPPO R9s Plus")
                || Build.MODEL.equalsIgnoreCase("MI 1S");
    }

    private int getOpenDelay() {
        return initHandler2() ? 800 : 300;
    }

    /**
     * Fills the capability fields and rotation from the open camera; a failure to read parameters
     * returns early and also skips the rotation step.
     */
    private void initCameraState2() throws RuntimeException {
        if (null == camera) {
            LogUtil.w(TAG, "initCameraState() >>> mCamera is null!");
            return;
        }
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "initCameraState() >>> RuntimeException while get parameters:" + e);
            return;
        }
        if (null != parameters) {
            boolean autoFocus = false;
            final List<String> focusModes = parameters.getSupportedFocusModes();
            // A single FOCUS_MODE_AUTO entry is enough; the loop keeps going but cannot clear the
            // flag.
            for (String focusMode : focusModes) {
                if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)) {
                    autoFocus = true;
                }
            }
            // Manual focus counts as supported only when auto mode is listed and at least one
            // focus area is allowed. focusAndMetering2 reads this through isFrontCamera().
            isFocusSupported = autoFocus && parameters.getMaxNumFocusAreas() > 0;
            isMeteringSupported =  parameters.getMaxNumMeteringAreas() > 0;
            // Bounds are stored already scaled, so every later range check compares raw
            // compensation indices against the narrowed range.
            maxExposureCompensation = (int)(parameters.getMaxExposureCompensation() * EXPOSURE_SCALE);
            minExposureCompensation = (int)(parameters.getMinExposureCompensation() * EXPOSURE_SCALE);
            if (parameters.isZoomSupported()) {
                maxZoom = parameters.getMaxZoom();
            }
            LogUtil.i(TAG, "initCameraState() >>>\nisSupportManualFocus:" + isFocusSupported
                    + "\nisSupportManualExpo:" + isMeteringSupported
                    +"\ncurrent compensation:" + currentExposureCompensation
                    + "\nexposure compensation:[" + minExposureCompensation + ", "
                    + maxExposureCompensation + "]");
        }
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The front camera adds 180 degrees before wrapping: a front sensor at 270 gives (270 +
        // 180) % 360 = 90, while a back sensor at 90 stays 90.
        rotation = (info.orientation + (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 2 : 0) * 90) % 360;
        LogUtil.i(TAG, "initCameraState() >>> info.orientation:" + info.orientation + ", rotation:" + rotation);
    }

    /**
     * Only capability and rotation fields are reset; the exposure bounds and focusCrashFlag keep
     * their values.
     */
    private void clearCameraState2() {
        LogUtil.i(TAG, "clearCameraState() >>> ");
        isFocusSupported = false;
        isMeteringSupported = false;
        rotation = 0;
        currentExposureCompensation = 0;
        maxZoom = -1;
    }

    private void focusAtPoint(final float x, final float y, final int width, final int height) {
        // A tap outside the view or on a zero-sized view yields a null rect, which
        // focusAndMetering2 rejects.
        focusAndMetering2(calculateTapArea2(x, y, width, height));
    }

    @androidx.annotation.AnyThread
    @Override
    public boolean focusAt(final float x, final float y, final int width, final int height) {
        // Returns post2's result, which only reflects queueing; whether focus started is logged by
        // the posted work.
        return post2(() -> focusAtPoint(x, y, width, height));
    }

    private void zoomSync(final float zoomWeight) {
        applyZoom(zoomWeight);
    }

    @androidx.annotation.AnyThread
    @Override
    public boolean setExposureSeek(final float weight) {
        // Queues a relative zoom change; the weight is applied as described in applyZoom.
        return post2(() -> zoomSync(weight));
    }

    @Override
    public boolean isOpen() {
        LogUtil.i(TAG, "isSupportExpoCompensation() >>> exposure compensation range:["
                + minExposureCompensation + ", " + maxExposureCompensation + "]");
        // True only when the scaled range lies on both sides of zero; a hardware range of [-1, 1]
        // scales to [0, 0] and reports false.
        return minExposureCompensation < 0 && maxExposureCompensation > 0;
    }

    @androidx.annotation.AnyThread
    @Override
    public boolean setFocusMode(final int compensation) {
        // The value is recorded before the posted work runs, so a repeated value returns true with
        // no post even if the earlier attempt was rejected; before any call, 0 short-circuits this
        // way.
        if (currentExposureCompensation == compensation) {
            return true;
        }
        currentExposureCompensation = compensation;
        return post2(() -> manualExposureCompensation2(compensation));
    }

    /**
     * Swallows RuntimeException so the posted task cannot throw; the boolean result of
     * applyExposureCompensation is dropped.
     */
    private void manualExposureCompensation2(final int compensation) {
        try {
            applyExposureCompensation(compensation);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "manualExposureCompensation() >>> RuntimeException while manual expo comp:" + e);
        }
    }

    @Override
    public int getMaxExposure() {
        // Returns the scaled lower compensation bound.
        return minExposureCompensation;
    }

    @Override
    public int getMinExposure() {
        // Returns the scaled upper compensation bound.
        return maxExposureCompensation;
    }

    @Override
    public boolean isFlashOn() {
        // True when initCameraState2 found zoom support with a maximum above zero; false after
        // clearCameraState2 sets -1.
        return maxZoom > 0;
    }

    @Override
    public int[] getPreviewSize(final int width, final int height) {
        // Runs on the caller's thread and writes the chosen size to the camera; null means the
        // camera is missing, the input is not positive, no size fits, or a parameter call threw.
        if (null == camera) {
            LogUtil.e(TAG, "setPreviewSize, mCamera is null.");
            return null;
        }
        if (width > 0 && height > 0) {
            try {
                final Camera.Parameters parameters = camera.getParameters();
                final List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                if (null == previewSizes || previewSizes.isEmpty()) {
                    LogUtil.e(TAG, "setPreviewSize, previewSizes is empty");
                    return null;
                }
                final Camera.Size bestSize = selectBestPreviewSize(width, height, previewSizes);
                if (null == bestSize) {
                    LogUtil.e(TAG, "setPreviewSize, bestSize is null");
                    return null;
                }
                LogUtil.i(TAG, "setPreviewSize, bestSize w: " + bestSize.width + ", bestSize h: " + bestSize.height);
                // The size is written before returning, so the array describes what the camera was
                // told to use.
                parameters.setPreviewSize(bestSize.width, bestSize.height);
                camera.setParameters(parameters);
                return new int[] {bestSize.width, bestSize.height};
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "setPreviewSize, mCamera.getParameters", e);
            }
        } else {
            LogUtil.e(TAG, "setPreviewSize, params is invalid");
        }
        return null;
    }

    /**
     * Only sizes at least as wide and as tall as the request qualify; among them the smallest sum
     * of width and height differences wins, and null means none qualified. For 1280x720, 1920x1080
     * scores 1000, 1280x960 scores 240 and 640x480 is skipped, so 1280x960 is chosen.
     */
    private Camera.Size selectBestPreviewSize(int width, int height, final List<Camera.Size> previewSizes) {
        int minDistance = Integer.MAX_VALUE;
        Camera.Size bestSize = null;
        for (int i = 0; i < previewSizes.size(); i++) {
            final Camera.Size size = previewSizes.get(i);
            if (null != size) {
                LogUtil.i(TAG, "select size,  w: " + size.width + ", h: " + size.height);
                if (size.height < height || size.width < width) {
                    continue;
                }
                int sum = Math.abs(width - size.width) + Math.abs(height - size.height);
                // With a strict less-than, the first of two equal non-zero scores is kept, while
                // an exact match (score 0) also replaces an earlier exact match.
                if (sum == 0 || sum < minDistance) {
                    bestSize = size;
                    minDistance = sum;
                }
            }
        }
        return bestSize;
    }

    /**
     * Picks the supported preview fps range whose upper bound is closest to fps * 1000 and writes
     * it; returns that upper bound in thousandths of a frame per second, or 0 on any failure.
     */
    @Override
    public int setZoom(final int fps) {
        if (null == camera) {
            LogUtil.e(TAG, "setFps, mCamera is null.");
            return 0;
        }

        if (fps > 0) {
            try {
                final Camera.Parameters parameters = camera.getParameters();
                final List<int[]> fpsRange = parameters.getSupportedPreviewFpsRange();
                if (null == fpsRange || fpsRange.isEmpty()) {
                    LogUtil.e(TAG, "setFps, fpsRange is empty");
                    return 0;
                }
                int minDistance = Integer.MAX_VALUE;
                int bestFps = -1;
                for (int i = 0; i < fpsRange.size(); i ++) {
                    final int[] range = fpsRange.get(i);
                    if (null != range && range.length >= 2) {
                        LogUtil.i(TAG, "setFps fps,  range[0]: " + range[0] + ", range[1]: " + range[1]);
                        // Only range[1] is compared: for fps 30, both [15000, 30000] and [30000,
                        // 30000] score 0, and the later one wins through the sum == 0 clause.
                        int sum = Math.abs(range[1] - fps * 1000);
                        if (sum == 0 || sum < minDistance) {
                           bestFps = i;
                           minDistance = sum;
                        }
                    }
                }

                if (bestFps == -1) {
                    LogUtil.e(TAG, "setFps, not find best fps");
                    return 0;
                }
                LogUtil.i(TAG, "setFps, bestFps range[0]: " + fpsRange.get(bestFps)[0] + ", range[1]: " + fpsRange.get(bestFps)[1]);
                parameters.setPreviewFpsRange(fpsRange.get(bestFps)[0], fpsRange.get(bestFps)[1]);
                camera.setParameters(parameters);

                // The upper bound is returned in the camera's scaled units, so 30 fps comes back
                // as 30000.
                return fpsRange.get(bestFps)[1];
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "setFps, mCamera.getParameters", e);
            }
        } else {
            LogUtil.e(TAG, "setFps, params is invalid");
        }
        return 0;
    }

    @Override
    public int getZoom() {
        // Returns the display rotation in degrees computed by initCameraState2.
        return rotation;
    }

    /**
     * Checks run in order: crash flag, range straddling zero, requested index within the scaled
     * bounds, camera present; only then is the value written. A failed read returns false without
     * setting the flag, but a failed write sets it.
     */
    @WorkerThread
    private boolean applyExposureCompensation(final int compensation) {
        if (focusCrashFlag) {
            LogUtil.w(TAG, "manualExpoCompWT() >>> setParamCrashFlag:" + focusCrashFlag);
            return false;
        }
        if (!isOpen()) {
            LogUtil.w(TAG, "manualExpoCompWT() >>> didn't support exposure compensation, facing:" + cameraId);
            return false;
        }
        if (compensation < minExposureCompensation || compensation > maxExposureCompensation) {
            LogUtil.w(TAG, "manualExpoCompWT() >>> invalid input:" + compensation);
            return false;
        }
        if (null == camera) {
            LogUtil.w(TAG, "manualExpoCompWT() >>> can't get camera");
            return false;
        }

        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "manualExpoCompWT() >>> RuntimeException while get parameters:" + e);
            return false;
        }
        if (null == parameters) {
            LogUtil.w(TAG, "manualExpoCompWT() >>> can't get param");
            return false;
        }
        parameters.setExposureCompensation(compensation);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "manualExpoCompWT() >>> RuntimeException while set parameters:" + e);
            // 遇到异常后, 不再尝试再次设置
            focusCrashFlag = true;
            return false;
        }
        LogUtil.i(TAG, "manualExpoCompWT() >>> set exposure[" + compensation + "] success");
        return true;
    }

    /**
     * Maps a rect in the -1000..1000 area space to a focus area, plus a metering area when
     * metering is supported; only one area is ever sent, weighted 1000.
     */
    @WorkerThread
    private boolean focusAndMetering2(final Rect rect) {
        if (null == rect) {
            LogUtil.w(TAG, "focusAndMetering() >>> invalid Rect after calculate");
            return false;
        }
        if (focusCrashFlag) {
            LogUtil.w(TAG, "focusAndMetering() >>> focusCrashFlag:" + focusCrashFlag);
            return false;
        }
        LogUtil.i(TAG, "focusAndMetering() >>> rect:" + rect + ", weight:" + weightLimit);
        // Every edge must lie in [-1000, 1000] with left not past right and top not past bottom,
        // matching the range Camera.Area accepts.
        if (rect.left > weightLimit || rect.left < -weightLimit
                || rect.top > weightLimit || rect.top < -weightLimit
                || rect.right > weightLimit || rect.right < -weightLimit
                || rect.bottom > weightLimit || rect.bottom < -weightLimit
                || rect.left > rect.right || rect.top > rect.bottom) {
            LogUtil.w(TAG, "focusAndMetering() >>> invalid rect:" + rect + ", weight:" + weightLimit);
            return false;
        }
        if (null == camera) {
            LogUtil.w(TAG, "focusAndMetering() >>> can't get camera");
            return false;
        }

        final Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "focusAndMetering() >>> RuntimeException while getting camera.params:" + e);
            // Unlike metering2 and applyZoom, a failed read here also sets the crash flag.
            focusCrashFlag = true;
            return false;
        }
        if (null == parameters) {
            LogUtil.w(TAG, "focusAndMetering() >>> can't get camera's param");
            return false;
        }

        // isFrontCamera returns the focus-support flag, so without focus support only metering is
        // tried, and only if metering is supported.
        if (!isFrontCamera()) {
            LogUtil.i(TAG, "focusAndMetering() >>> didn't support focus, try only metering");
            if (isFocused()) {
                final boolean result = metering2(rect, weightLimit);
                LogUtil.i(TAG, "focusAndMetering() >>> metering rst:" + result);
                return result;
            }
            return false;
        }

        // 开启自动变焦, 先cancel一次上次未做完的, 再start
        LogUtil.i(TAG, "focusAndMetering() >>> support semi-auto focus, lastFocusMode:"
                + getCurrentFocusMode2());
        camera.cancelAutoFocus();

        final List<Camera.Area> focusAreas = new ArrayList<>();
        focusAreas.add(new Camera.Area(rect, weightLimit));
        // Focus mode is forced to auto because autoFocus below only scans the given area in that
        // mode.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        parameters.setFocusAreas(focusAreas);
        // isFocused returns the metering-support flag, so the same rect also sets exposure
        // metering when the camera allows it.
        if (isFocused()) {
            final List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(rect, weightLimit));
            parameters.setMeteringAreas(meteringAreas);
            LogUtil.i(TAG, "focusAndMetering() >>> add metering info");
        }

        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "focusAndMetering() >>> setParameters.RuntimeException:" + e
                    + ", Rect:" + rect);
            focusCrashFlag = true;
            return false;
        }
        try {
            // Returns true once autoFocus is started; the scan result arrives later in
            // onAutoFocus, which only logs it.
            camera.autoFocus(CameraImpl::onAutoFocus);
            LogUtil.i(TAG, "focusAndMetering() >>> start focus");
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "focusAndMetering() >>> Exception while call autoFocus:" + e);
            return false;
        }
    }

    /**
     * Static, so the callback holds no reference to this instance.
     */
    private static void onAutoFocus(final boolean success, final Camera camera) {
        LogUtil.i(TAG, "focusAndMetering.on`AutoFocus() >>> success:" + success);
    }

    /**
     * Sets only the metering area; the rect is checked against the given weight instead of the
     * weightLimit field, so it must lie within [-weight, weight].
     */
    @WorkerThread
    private boolean metering2(final Rect rect, @IntRange(from = 1, to = 1000) final int weight) {
        LogUtil.i(TAG, "metering() >>> rect:" + rect + ", weight:" + weight);
        if (focusCrashFlag) {
            LogUtil.w(TAG, "metering() >>> setParamCrashFlag:" + focusCrashFlag);
            return false;
        }
        if (null == rect || rect.left > weight || rect.left < -weight
                || rect.top > weight || rect.top < -weight
                || rect.right > weight || rect.right < -weight
                || rect.bottom > weight || rect.bottom < -weight
                || rect.left > rect.right || rect.top > rect.bottom) {
            LogUtil.w(TAG, "metering() >>> invalid rect:" + rect + ", weight:" + weight);
            return false;
        }
        if (null == camera) {
            LogUtil.w(TAG, "metering() >>> can't get camera");
            return false;
        }

        final Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            // A failed read returns false here without setting the crash flag.
            return false;
        }
        if (null == parameters) {
            LogUtil.w(TAG, "metering() >>> can't get camera's param");
            return false;
        }

        // isFocused is the metering-support flag from initCameraState2.
        if (!isFocused()) {
            LogUtil.w(TAG, "metering() >>> camera didn't support metering");
            return false;
        }
        LogUtil.i(TAG, "metering() >>> rect");
        final List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(rect, weight));
        parameters.setMeteringAreas(areas);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "metering() >>> setParameters.RuntimeException:" + e + ", Rect:" + rect);
            focusCrashFlag = true;
            return false;
        }
        return true;
    }

    /**
     * Zoom is relative to the current index: the new index is current + (zoomWeight - 1) * 100,
     * clamped to [0, max]. From 10, a weight of 1.2 gives 30, 0.5 gives -40 and clamps to 0, and
     * 2.0 with max 60 clamps to 60.
     */
    @WorkerThread
    private boolean applyZoom(final float zoomWeight) {
        if (focusCrashFlag) {
            LogUtil.e(TAG, "zoomWT() >>> setParamCrashFlag:" + focusCrashFlag);
            return false;
        }
        if (null == camera) {
            LogUtil.w(TAG, "zoomWT() >>> can't get camera");
            return false;
        }
        final Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            return false;
        }
        if (parameters.isZoomSupported()) {
            final int currentZoom = parameters.getZoom();
            final int max = parameters.getMaxZoom();
            LogUtil.i(TAG, "zoomWT() >>> currentZoom[" + currentZoom + "] zoomWeight["
                    + zoomWeight + "] max[" + max + "]");
            float tmp = (currentZoom + ((zoomWeight - 1.0f) * ZOOM_SCALE));
            // The cast truncates toward zero, so 29.9 becomes 29; clamping happens on the float
            // first, so negative values never reach the cast.
            final int result = tmp > max ? max : (tmp < 0 ? 0 : (int) tmp);
            LogUtil.i(TAG, "zoomWT() >>> final set zoom.param:" + result);
            parameters.setZoom(result);
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                LogUtil.w(TAG, "zoomWT() >>> RuntimeException while setting params");
                focusCrashFlag = true;
                return false;
            }
            return true;
        }
        LogUtil.i(TAG, "zoomWT() >>> don't support zoom");
        return false;
    }

    /**
     * Configures sizes, attaches the texture and starts the preview on the calling thread; the
     * default size comes back when the camera or surface is missing or the texture cannot be
     * attached.
     */
    @NonNull
    @MainThread
    @Override
    public Size2 openCamera2(final SurfaceTexture surface, final boolean max, final int defWidth,
                             final int defHeight, final boolean fileType) {
        LogUtil.i(TAG, "startPreview() >>> max:" + max + ", default(" + defWidth + "," + defHeight +
                "), recordHint:" + fileType);
        final Size2 def = new Size2(defWidth, defHeight);
        if (null == camera || null == surface) {
            LogUtil.w(TAG, "startPreview() >>> Camera or SurfaceTexture is null!");
            return def;
        }
        // Parameters are written before the texture is attached and before startPreview, so the
        // preview starts with the chosen size.
        final Size2 size2 = setPixel2(max, defWidth, defHeight, fileType);
        LogUtil.i(TAG, "startPreview() >>> setPixel:" + (null == size2 ? "null" : size2.toString()));

        try {
            camera.setPreviewTexture(surface);
            LogUtil.i(TAG, "startPreview() >>> set PreviewTexture success");
        } catch (IOException ioe) {
            LogUtil.e(TAG, "startPreview() >>> IOException:" + ioe);
            return def;
        }
        camera.startPreview();
        // Returns setPixel2's size, which is the 720p size or the default.
        return size2;
    }

    /**
     * Queues stopPreviewOnThread and returns the post result; a missing camera returns false
     * without posting.
     */
    @androidx.annotation.AnyThread
    @Override
    public boolean isPreviewing() {
        if (null == camera) {
            LogUtil.w(TAG, "stopPreview() >>> mCamera is null!");
            return false;
        }
        return post2(this::stopPreviewOnThread);
    }

    /**
     * Runs as posted work; a RuntimeException from stopPreview is logged so the task cannot throw.
     */
    private void stopPreviewOnThread() {
        if (null == camera) {
            LogUtil.w(TAG, "stopPreview() >>> @CameraThread is null!");
        } else {
            try {
                camera.stopPreview();
                LogUtil.i(TAG, "stopPreview() >>> @CameraThread done");

            } catch (RuntimeException e) {
                LogUtil.e(TAG, "stopPreview() >>> @CameraThread RuntimeException while stop preview");
            }
        }
    }

    /**
     * Restarts the preview through post2 when a camera is present; the camera keeps its earlier
     * texture and parameters.
     */
    @Override
    public void startPreview() {
        post2(() -> {
            if (null != camera) {
                camera.startPreview();
            }
        });
    }

    /**
     * Releases the camera on the calling thread: preview callback removed, preview stopped,
     * display detached, then release. If a step throws, the field keeps its reference, but state
     * is still cleared and releaseHandler2 still runs.
     */
    @Override
    public void stopPreview2() {
        LogUtil.i(TAG, "releaseCamera() >>> ");
        if (null != camera) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                try {
                    camera.setPreviewDisplay(null);
                } catch (IOException ioe) {
                    LogUtil.e(TAG, "releaseCameraWT() >>> IOException while setPreviewDisplay:" + ioe);
                }
                camera.release();
                camera = null;
                LogUtil.i(TAG, "releaseCameraWT() >>> clear Camera");
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "releaseCamera() >>> RuntimeException while releasing camera:" + e);
            }
        }
        clearCameraState2();
        releaseHandler2();
        LogUtil.i(TAG, "releaseCameraWT() >>> done");
    }

    /**
     * True while an opened camera is held.
     */
    @Override
    public boolean isSupported() {
        return null != camera;
    }

    /**
     * Returns the focus-support flag set in initCameraState2.
     */
    @Override
    public boolean isFrontCamera() {
        return isFocusSupported;
    }

    /**
     * Returns the metering-support flag set in initCameraState2.
     */
    @Override
    public boolean isFocused() {
        return isMeteringSupported;
    }

    /**
     * When max is true and CameraUtils finds a 720p size, preview and picture sizes use it;
     * otherwise both use the defaults. In both branches the recording hint is built from the
     * default size and continuous video focus is requested before one write.
     */
    private Size2 setPixel2(final boolean max, final int def_width, final int def_height, final boolean fixHint) {
        LogUtil.i(TAG, "setPixel() >>> max:" + max + ", def:[" + def_width + "*" + def_height
                + "], recordHint:" + fixHint);
        int result_width = def_width, result_height = def_height;
        final Size2 def = new Size2(def_width, def_height);
        if (focusCrashFlag) {
            LogUtil.e(TAG, "setPixel() >>> setParamCrashFlag:" + focusCrashFlag);
            return def;
        }
        if (null == camera) {
            return def;
        }
        final Camera.Parameters parameters = camera.getParameters();
        if (null == parameters) {
            return def;
        }

        // A null result sends the code to the default-size branch even when max is true.
        Camera.Size size = CameraUtils.get720pPreviewSize(camera);
        if (!max || null == size) {
            LogUtil.i(TAG, "setPixel() >>> use default, is fail to start preview with 720p?"
                    + (null == size));
            parameters.setPreviewSize(result_width, result_height);
            parameters.setPictureSize(result_width, result_height);
            if (fixHint) {
                LogUtil.i(TAG, "setPixel() >>> add hint rst:" + CameraUtils.addRecordingHint2(parameters, def_width, def_height));
            }
            LogUtil.i(TAG, "setPixel() >>> continuesFocusRst:"+ CameraUtils.enableContinuousVideoFocus(parameters));
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "setPixel() >>> RuntimeException while set params:" + e);
                focusCrashFlag = true;
            }
            // The default size is returned even when the write failed and set the crash flag.
            return def;
        }
        result_width = size.width;
        result_height = size.height;
        LogUtil.i(TAG, "setPixel() >>> use resolution" + result_width + " * " + result_height);
        parameters.setPreviewSize(result_width, result_height);
        parameters.setPictureSize(result_width, result_height);
        if (fixHint) {
            LogUtil.i(TAG, "setPixel() >>> add hint rst:" + CameraUtils.addRecordingHint2(parameters, def_width, def_height));
        }
        LogUtil.i(TAG, "setPixel() >>> continuesFocusRst:" + CameraUtils.enableContinuousVideoFocus(parameters));

        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            focusCrashFlag = true;
            LogUtil.e(TAG, "setPixel() >>> RuntimeException while set param:" + e);
        }
        // Returns the 720p size even when the write failed; the flag then blocks later parameter
        // work.
        return new Size2(result_width, result_height);
    }

    /**
     * Returns an empty string when the camera is missing or the read fails; used only in a log
     * line.
     */
    private String getCurrentFocusMode2() {
        if (null == camera) {
            return "";
        }
        Camera.Parameters parameters = null;
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "getCurrentFocusMode() >>> RuntimeException while get param:" + e);
        }
        return null == parameters ? "" : parameters.getFocusMode();
    }

    /**
     * Maps two view points to a rect in the -1000..1000 space, swapping width and height when
     * rotation is 90 or 270; returns null for non-positive sizes.
     */
    private Rect calculateRect2(int width, int height, final PointF point1, final PointF point2) {
        if (width > 0 && height > 0) {
            if (rotation % 180 != 0) {
                final int tmp = width;
                LogUtil.i(TAG, "calculateRect() >>> switch w/h");
                width = height;
                height = tmp;
            }
            // Each coordinate becomes 2 * p * 1000 / size - 1000 and is clamped; with width 1000
            // and height 2000, point (250, 500) gives left -500 and top -500.
            final int left = (int)Math.max(2 * point1.x * weightLimit / width - weightLimit, -weightLimit),
                    top = (int)Math.max(2 * point1.y * weightLimit / height - weightLimit, -weightLimit),
                    right = (int)Math.min(2 * point2.x * weightLimit / width - weightLimit, weightLimit),
                    bottom = (int)Math.min(2 * point2.y * weightLimit / height - weightLimit, weightLimit);
            LogUtil.i(TAG, "calculateRect() >>> (" + left + "," + top + "," + right + "," + bottom + ")");
            return new Rect(left, top, right, bottom);
        }
        return null;
    }

    /**
     * Builds a 20-unit square around a tap in the -1000..1000 space; null when the tap lies beyond
     * the view or the view has no positive size. Negative coordinates pass the check and are
     * clamped below.
     */
    private Rect calculateTapArea2(final float x, final float y, final int width, final int height) {
        if (x > width || y > height || width <= 0 || height <= 0) {
            return null;
        }
        final float xRatio = x / width, yRatio = y / (float)height;
        LogUtil.i(TAG, "calculateTapArea() >>> x,y:[" + x + "," + y + "] width,height:[" + width + "," + height
                + "] xRatio,yRatio:[" + xRatio + "," + yRatio + "]");
        // A ratio of 0.5 maps to 0, and the view edges map to -1000 and 1000.
        float resultX = 2 * xRatio * weightLimit - weightLimit,
                resultY = 2 * yRatio * weightLimit - weightLimit;
        LogUtil.i(TAG, "calculateTapArea() >>> after convert:[" + resultX + "," + resultY + "]");
        float tmp;
        // With rotation 90 or 270 the values stay put, so left and right come from the y ratio and
        // top and bottom from the x ratio; with 0 or 180 they are swapped first. For a 1080x1920
        // view and a tap at (540, 480) with rotation 90, resultX is 0 and resultY is -500, giving
        // Rect(-510, -10, -490, 10).
        if (rotation % 180 != 0) {
            tmp = resultX;
            LogUtil.i(TAG, "calculateTapArea() >>> switch w/h");
        } else {
            tmp = resultX;
            resultX = resultY;
            resultY = tmp;
        }
        // Each edge is clamped, so a tap on a view edge gives a square cut down to 10 units wide.
        final int left = (int)Math.max(resultY - tapMargin, - weightLimit),
                top = (int)Math.max(resultX - tapMargin, - weightLimit),
                right = (int)Math.min(resultY + tapMargin, weightLimit),
                bottom = (int)Math.min(resultX + tapMargin, weightLimit);
        final Rect result = new Rect(left, top, right, bottom);
        LogUtil.i(TAG, "calculateTapArea() >>> tap area:" + result.toString());
        return result;
    }

    /**
     * Writes the flag as the auto-exposure lock; any exception, including an unsupported lock, is
     * only logged.
     */
    @Override
    public void setFlash(final boolean flash) {

        if (camera != null) {
            try {
                Camera.Parameters mCameraParams = camera.getParameters();

                mCameraParams.setAutoExposureLock(flash);
                camera.setParameters(mCameraParams);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    /**
     * Needs an open camera: the field is read without a null check.
     */
    @Override
    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

}

/*
 * Wraps the legacy android.hardware.Camera API. It opens a camera by facing, tunes
 * Camera.Parameters for preview frame rate, focus and recording hints, picks preview, video and
 * recorder-profile sizes, and releases cameras. openCamera returns a CameraEntry that describes
 * the opened device and also stores the camera in a static field. releaseCamera and
 * CameraEntry.release2 both read that field, so a camera opened here can be released through
 * either path. The parameter helpers change and return the Parameters they are given, and
 * setFpsRange3 is the one that writes them back to a camera.
 */
package com.tencent.karaoke.camera;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.tencent.component.utils.LogUtil;

import java.util.List;

public class CameraUtils {
    public static final int DEFAULT_CAMERA_ID = 0;
    /**
     * getProfile tries these qualities in this order, and the first one that yields a profile
     * wins.
     */
    public static final int[] QUALITIES = {4, 0, 7, 1004, 1000, 1007};
    private static final String TAG = "CameraUtils";
    /**
     * Holds the last camera that openCamera opened successfully, shared by the whole process;
     * releaseCamera clears it. A second successful open overwrites it without releasing the first.
     */
    private static Camera sCamera;

    @SuppressLint({"NewApi"})
    public static CameraEntry openCamera(int cameraFacing) {
        LogUtil.i(TAG, "getCameraInstance() >>> facing:" + cameraFacing);
        Camera mCamera = null;
        CameraEntry result = new CameraEntry();
        int validFacing = getValidCameraId(cameraFacing);
        try {
            int cameraId = getCameraId2(validFacing);
            LogUtil.i(TAG, "getCameraInstance() >>> targetCameraId:" + cameraId);
            if (cameraId >= 0) {
                mCamera = Camera.open(cameraId);
                result.cameraId = cameraId;
                result.cameraFacing = validFacing;
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                result.cameraOrientation = cameraInfo.orientation;
                LogUtil.i(TAG, "getCameraInstance() >>> open target camera");
            } else {
                // No camera matched the facing, for example a front request on a device that only
                // has a back camera. Camera 0 is opened instead, and its real facing is recorded
                // rather than the requested one.
                mCamera = Camera.open(0);
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, cameraInfo);
                result.cameraId = 0;
                result.cameraFacing = cameraInfo.facing;
                result.cameraOrientation = cameraInfo.orientation;
                LogUtil.i(TAG, "getCameraInstance() >>> open default camera");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            mCamera = null;
        }
        // Only a successful open replaces sCamera; a failed open keeps the previous reference.
        if (mCamera != null) {
            sCamera = mCamera;
            LogUtil.i(TAG, "getCameraInstance() >>> set sCamera");
        }
        result.camera = mCamera;
        LogUtil.i(TAG, "getCameraInstance() >>> set result.mCamera");
        return result;
    }

    /**
     * A null entry returns false without touching any camera; otherwise the work is done by
     * setFpsRange3.
     */
    public static boolean setFpsRange2(CameraEntry cameraEntry, int fps) {
        if (cameraEntry == null) {
            LogUtil.w(TAG, "setFpsRange() >>> cameraEntry is null");
            return false;
        }
        return setFpsRange3(cameraEntry.camera, fps);
    }

    public static boolean setFpsRange3(Camera camera, int fps) {
        if (camera == null) {
            LogUtil.w(TAG, "setFpsRange() >>> camera is null");
            return false;
        }
        boolean ret = false;
        try {
            // Reads the current parameters, adjusts the frame rate on them and writes them back.
            // setParameters throws RuntimeException when the driver rejects a value, which is
            // caught and reported as false.
            camera.setParameters(applyFpsRange(camera.getParameters(), fps));
            // The parameters are read again only to log the range the driver actually applied.
            Camera.Parameters params2 = camera.getParameters();
            int[] fpsResult = new int[2];
            params2.getPreviewFpsRange(fpsResult);
            LogUtil.i(TAG, "setFpsRange() >>> fps result after set:" + fpsResult[0] + "~" + fpsResult[1]);
            ret = true;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "setFpsRange() >>> RuntimeException:" + e.toString());
        }
        return ret;
    }

    /**
     * Prefers a fixed range equal to the target. Otherwise it keeps the last range in list order
     * that contains the target and lies inside the range kept so far. For a target of 30 with
     * ranges 7000~30000, 15000~30000 and 10000~60000, the result is 15000~30000.
     */
    public static Camera.Parameters applyFpsRange(Camera.Parameters params, int fps) throws RuntimeException {
        if (params == null) {
            return params;
        }
        int[] defaultFps = new int[2];
        params.getPreviewFpsRange(defaultFps);
        LogUtil.i(TAG, "setFpsRange() >>> default fps:" + defaultFps[0] + "~" + defaultFps[1]);
        LogUtil.i(TAG, "setFpsRange() >>> fps:" + fps);
        // Camera frame-rate ranges are scaled by 1000, so 30 fps becomes 30000.
        int fps2 = fps * 1000;
        List<int[]> fpsList = params.getSupportedPreviewFpsRange();
        // With no supported ranges the parameters are returned unchanged.
        if (fpsList == null || fpsList.size() <= 0) {
            LogUtil.w(TAG, "setFpsRange() >>> empty supported fps range");
            return params;
        }
        // This pass only logs the ranges; the selection happens in the loop below.
        for (int[] range : fpsList) {
            if (range != null && range.length >= 2) {
                LogUtil.i(TAG, "setFpsRange() >>> traverse fps range:" + range[0] + "~" + range[1]);
            }
        }
        // These sentinels mean that no candidate has been found yet, and the check after the loop
        // depends on them.
        int approx_min = -1;
        int approx_max = Integer.MAX_VALUE;
        for (int[] range2 : fpsList) {
            if (range2 != null && range2.length >= 2) {
                int min = range2[0];
                int max = range2[1];
                LogUtil.i(TAG, "setFpsRange() >>> fps range:" + min + "~" + max);
                if (min == max && min == fps2) {
                    LogUtil.i(TAG, "setFpsRange() >>> matched fps, use it");
                    params.setPreviewFpsRange(min, max);
                    return params;
                } else if (min <= fps2 && max >= fps2 && approx_min <= min && approx_max >= max) {
                    LogUtil.i(TAG, "setFpsRange() >>> update approx from " + approx_min + "~" + approx_max + " to " + min + "~" + max);
                    approx_max = max;
                    approx_min = min;
                }
            }
        }
        // If no range contained the target, the sentinels remain and the previous preview range is
        // kept.
        if (approx_min <= -1 || approx_max >= Integer.MAX_VALUE) {
            LogUtil.w(TAG, "setFpsRange() >>> neither accurate nor fluctuate fps setting, do nothing");
            return params;
        }
        LogUtil.i(TAG, "setFpsRange() >>> no accurate fps setting, use fluctuate fps range instead:" + approx_min + "~" + approx_max);
        params.setPreviewFpsRange(approx_min, approx_max);
        return params;
    }

    /**
     * Releases only the static camera. An exception from release is logged and the field is still
     * cleared, so repeated calls do nothing.
     */
    public static void releaseCamera() {
        LogUtil.i(TAG, "releaseCamera");
        if (sCamera != null) {
            try {
                sCamera.release();
            } catch (Exception e) {
                LogUtil.e(TAG, "releaseCamera", e);
            }
            sCamera = null;
        }
    }

    @SuppressLint({"NewApi"})
    public static int getCameraId2(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cnt = Camera.getNumberOfCameras();
        LogUtil.i(TAG, "getCameraId() >>> cameraCount:" + cnt);
        for (int i = 0; i < cnt; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint({"NewApi"})
    public static CamcorderProfile getCamcorderProfile(int cameraId, int quality) {
        try {
            if (cameraId >= 0) {
                return CamcorderProfile.get(cameraId, quality);
            }
            return CamcorderProfile.get(quality);
        } catch (Exception e) {
            LogUtil.e(TAG, String.format("CamcorderProfile error[id : %d; quality : %d;] : %s", Integer.valueOf(cameraId), Integer.valueOf(quality), e.getMessage()));
        }
        return null;
    }

    public static CamcorderProfile getProfile(int cameraId) {
        CamcorderProfile camcorderProfile = null;
        int i = 0;
        // Stops at the first non-null profile. If every quality fails, i ends at the array length,
        // nothing is logged as a success, and null is returned.
        while (i < QUALITIES.length) {
            camcorderProfile = getCamcorderProfile(cameraId, QUALITIES[i]);
            if (camcorderProfile != null) {
                break;
            }
            i++;
        }
        if (i < QUALITIES.length) {
            LogUtil.i(TAG, String.format("getProfile -> get profile success : %d", Integer.valueOf(QUALITIES[i])));
        }
        return camcorderProfile;
    }

    @SuppressLint({"NewApi"})
    public static boolean canSwitchCamera() {
        LogUtil.i(TAG, "canSwitchCamera -> number of cameras : " + Camera.getNumberOfCameras());
        return 1 < Camera.getNumberOfCameras();
    }

    /**
     * Facing 0 is back and 1 is front; any other value, for example -1, becomes 0.
     */
    public static int getValidCameraId(int cameraFacing) {
        return isValidFacing2(cameraFacing) ? cameraFacing : 0;
    }

    /**
     * Compares sizes by pixel area. Because the comparison is strict, the earlier of two
     * equal-area sizes wins. A null or empty list gives null.
     */
    public static Camera.Size getLargestVideoSize(Camera camera) {
        List<Camera.Size> sizes = getSupportedVideoSizes2(camera);
        if (sizes == null || sizes.size() == 0) {
            return null;
        }
        int index = -1;
        int maxSizeLength = 0;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size s = sizes.get(i);
            if (s.width * s.height > maxSizeLength) {
                maxSizeLength = s.width * s.height;
                index = i;
            }
        }
        // The index stays -1 only when no size has a positive area.
        if (index != -1) {
            return sizes.get(index);
        }
        return null;
    }

    /**
     * An exact match for the requested size is preferred, and the last exact match wins. Otherwise
     * the largest area is returned, which can exceed the request: a request for 1280x720 among
     * 640x480 and 1920x1080 returns 1920x1080.
     */
    private static Camera.Size findPreviewSize(Camera camera, int maxWidth, int maxHeight) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        if (sizes == null || sizes.size() == 0) {
            return null;
        }
        int perfectIndex = -1;
        int maxIndex = -1;
        int maxSizeLength = 0;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size s = sizes.get(i);
            if (s.width == maxWidth && s.height == maxHeight) {
                perfectIndex = i;
            }
            if (s.width * s.height > maxSizeLength) {
                maxSizeLength = s.width * s.height;
                maxIndex = i;
            }
        }
        if (perfectIndex != -1) {
            return sizes.get(perfectIndex);
        }
        if (maxIndex != -1) {
            return sizes.get(maxIndex);
        }
        return null;
    }

    public static Camera.Size get720pPreviewSize(Camera camera) {
        return findPreviewSize(camera, 1280, 720);
    }

    public static Camera.Size get1080pPreviewSize(Camera camera) {
        return findPreviewSize(camera, 1920, 1080);
    }

    /**
     * Makes two passes. The first pass considers only sizes whose width/height ratio is within 0.1
     * of the target and keeps the one whose height is nearest the target. If none qualifies, the
     * second pass ignores the ratio and keeps the nearest height. For a 1280x720 target (ratio
     * 1.778), 640x480 (1.333) is excluded, and 960x540 (height off by 180) beats 1920x1080 (off by
     * 360). Ties keep the earlier size.
     */
    public static Camera.Size findClosestSize(List<Camera.Size> sizes, int width, int height) {
        double targetRatio = ((double) width) / ((double) height);
        Camera.Size optimalSize = null;
        if (sizes == null) {
            return null;
        }
        double minDiff = Double.MAX_VALUE;
        int targetHeight = height;
        for (Camera.Size size : sizes) {
            double ratio = ((double) size.width) / ((double) size.height);
            if (Math.abs(ratio - targetRatio) <= 0.1d && Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        if (optimalSize == null) {
            double minDiff2 = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff2) {
                    optimalSize = size;
                    minDiff2 = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    public static List<Camera.Size> getSupportedVideoSizes2(Camera camera) {
        return camera.getParameters().getSupportedVideoSizes();
    }

    /**
     * Only an exact supported video size sets the hint and the "video-size" key as "WxH", for
     * example "1280x720". Any other size explicitly clears the hint. This only changes params, so
     * the caller must still apply them to the camera.
     */
    public static boolean addRecordingHint2(Camera.Parameters params, int width, int height) {
        LogUtil.i(TAG, "addRecordingHint() >>> width:" + width + ", height:" + height);
        if (params == null) {
            LogUtil.w(TAG, "setRecordingHint() >>> err camera params");
            return false;
        } else if (!isSupportedVideoSize(params, width, height)) {
            LogUtil.w(TAG, "setRecordingHint() >>> didn't support video size:" + width + "*" + height);
            params.setRecordingHint(false);
            return false;
        } else {
            params.setRecordingHint(true);
            params.set("video-size", new StringBuilder(String.valueOf(width)).append("x").append(String.valueOf(height)).toString());
            LogUtil.i(TAG, "addRecordingHint() >>> add success");
            return true;
        }
    }

    /**
     * Requires an exact width and height match; a null or empty size list counts as unsupported.
     */
    private static boolean isSupportedVideoSize(Camera.Parameters params, int width, int height) {
        LogUtil.i(TAG, "isSupportedVideoSizes() >>> width:" + width + ", height:" + height);
        if (params == null) {
            return false;
        }
        List<Camera.Size> videoList = params.getSupportedVideoSizes();
        if (videoList == null || videoList.size() <= 0) {
            return false;
        }
        LogUtil.i(TAG, "isSupportedVideoSizes() >>> sizes:" + videoList.toString());
        for (Camera.Size videoSize : videoList) {
            if (videoSize != null && videoSize.width == width && videoSize.height == height) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false without changing the focus mode when "continuous-video" is not offered. Like
     * the other helpers, it only changes params.
     */
    public static boolean enableContinuousVideoFocus(Camera.Parameters params) {
        if (params == null) {
            return false;
        }
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes == null || !focusModes.contains("continuous-video")) {
            return false;
        }
        params.setFocusMode("continuous-video");
        LogUtil.i(TAG, "device support FOCUS_MODE_CONTINUOUS_VIDEO, enable:continuous-video");
        return true;
    }

    /**
     * Turns the CameraInfo facing constants into log-friendly names.
     */
    public static String getCameraFacingName(int facing) {
        switch (facing) {
            case 0:
                return "back";
            case 1:
                return "front";
            default:
                return "unKnow";
        }
    }

    @SuppressLint({"NewApi"})
    public static boolean isValidFacing2(int facing) {
        return facing == 1 || facing == 0;
    }

    /**
     * A mutable holder for an opened camera with its id, facing and sensor orientation. reset sets
     * the id and facing to -1 but leaves the orientation as it was.
     */
    public static class CameraEntry {
        public Camera camera;
        public int cameraFacing;
        public int cameraId;
        public int cameraOrientation;

        public void reset() {
            this.camera = null;
            this.cameraId = -1;
            this.cameraFacing = -1;
        }

        public boolean isCameraReleased() {
            return this.camera == null;
        }

        /**
         * Releases this entry's own camera first, logging and swallowing any error. When it is the
         * same instance as the static field, that field is not cleared here.
         */
        public void release2() {
            LogUtil.i(CameraUtils.TAG, "release() >>> ");
            if (this.camera != null) {
                try {
                    this.camera.release();
                    LogUtil.i(CameraUtils.TAG, "release() >>> done");
                } catch (Exception e) {
                    LogUtil.e(CameraUtils.TAG, "release", e);
                }
            }
            // True only when sCamera is non-null and a different camera from this entry's, in
            // which case that other camera is released as well.
            if (!(this.camera == CameraUtils.sCamera || CameraUtils.sCamera == null)) {
                CameraUtils.releaseCamera();
            }
            // Clearing the camera afterwards is what makes isCameraReleased report true.
            reset();
        }

        @Override
        public String toString() {
            return String.format("[has camera : %b; mCameraId : %d; mCameraFacing : %s; mCameraOrientation : %d;]",
                    this.camera != null, this.cameraId, CameraUtils.getCameraFacingName(this.cameraFacing),
                    this.cameraOrientation);
        }
    }
}

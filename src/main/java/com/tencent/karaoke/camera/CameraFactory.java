/*
 * Chooses which camera object to build for a facing: the legacy CameraImpl, created with a
 * different int argument for each reason it was chosen, or Camera2Controller. The checks run in a
 * fixed order: platform level below 21, then a caller request for CameraImpl, then whether
 * Camera2Controller reports full support for that facing. The first check that applies wins, and
 * Camera2Controller is returned only when none applies.
 */
package com.tencent.karaoke.camera;

import android.app.Application;
import android.os.Build;

import com.tencent.component.utils.LogUtil;

public class CameraFactory {
    private static final String TAG = "CameraFactory";

    public static <T extends Class> CameraBase createCamera2(T cameraClass, Application application, int facing, CameraCallback callback) {
        // API level 21 is where android.hardware.camera2 was added, so older devices can only take
        // the legacy path.
        if (Build.VERSION.SDK_INT < 21) {
            LogUtil.i("CameraFactory", "createCamera() >>> create CameraImpl because of API");
            return new CameraImpl(facing, callback, 100);
        } else if (CameraImpl.class == cameraClass) {
            LogUtil.i("CameraFactory", "createCamera() >>> create CameraImpl because of Priority");
            return new CameraImpl(facing, callback, 102);
        } else if (!Camera2Controller.isFullSupportCamera22(application, facing)) {
            LogUtil.i("CameraFactory", "createCamera() >>> create CameraImpl because of support degree");
            return new CameraImpl(facing, callback, 103);
        } else {
            LogUtil.i("CameraFactory", "createCamera() >>> create Camera2Impl");
            return new Camera2Controller(application, facing, callback);
        }
    }
}

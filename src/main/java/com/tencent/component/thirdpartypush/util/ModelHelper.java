/*
 * Detects the device vendor's system flavour: MIUI by any of three system properties or the Xiaomi
 * manufacturer string, EMUI by its version string or its API level property, and ColorOS by asking
 * the ColorOS push SDK. MIUI and EMUI API-level checks read through SystemPropertyReader, while
 * the EMUI version string is read by reflection on android.os.SystemProperties; both paths turn
 * read failures into false or an empty string.
 */
package com.tencent.component.thirdpartypush.util;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.component.thirdpartypush.PushGlobal;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelHelper {
    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";
    private static final String EMUI_API_LEVEL_PROP = "ro.build.hw_emui_api_level";
    private static final String TAG = "ModelHelper";

    public static boolean isMiui() {
        try {
            SystemPropertyReader reader = SystemPropertyReader.getInstance();
            // Any one of the three properties being present is enough; an IOException from the
            // reader yields false.
            return reader.getProperty(MIUI_VERSION_CODE_PROP, null) != null
                    || reader.getProperty(MIUI_VERSION_NAME_PROP, null) != null
                    || reader.getProperty(MIUI_STORAGE_PROP, null) != null;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isEmuiApiLevel8() {
        String s = null;
        int apiLevel = 0;
        try {
            s = SystemPropertyReader.getInstance().getProperty(EMUI_API_LEVEL_PROP, null);
            if (s != null) {
                // A non-numeric value makes parseInt throw NumberFormatException, which is not
                // caught here and leaves the method.
                apiLevel = Integer.parseInt(s);
                PushLog.info(TAG, "huawei emui level:" + apiLevel);
            }
            // A missing property gives false even though apiLevel stays at 0.
            return s != null && apiLevel >= 8;
        } catch (IOException e) {
            return false;
        }
    }

    public static String getEmuiVersion() {
        String emuiVersion = "";
        @SuppressWarnings("rawtypes")
        Class[] paramClasses = { String.class };
        Object[] params = { "ro.build.version.emui" };
        try {
            // SystemProperties is reached by reflection; get is static, so the class object passed
            // to invoke as receiver is ignored. A blank value or any failure leaves the result as
            // "".
            Class <?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", paramClasses);
            String temp = (String) method.invoke(cls, params);
            PushLog.info(TAG, "get EMUI version is:" + temp);
            if (!TextUtils.isEmpty(temp)) {
                emuiVersion = temp;
            }
        } catch (ClassNotFoundException e) {
            PushLog.error(TAG, " getEmuiVersion wrong, ClassNotFoundException");
        } catch (LinkageError e) {
            PushLog.error(TAG, " getEmuiVersion wrong, LinkageError");
        } catch (NoSuchMethodException e) {
            PushLog.error(TAG, " getEmuiVersion wrong, NoSuchMethodException");
        } catch (NullPointerException e) {
            PushLog.error(TAG, " getEmuiVersion wrong, NullPointerException");
        } catch (Exception e) {
            PushLog.error(TAG, " getEmuiVersion wrong");
        }
        return emuiVersion;
    }

    public static boolean isManufacturer(String manufacturer) {
        // Comparison ignores case, and a null argument gives false.
        return Build.MANUFACTURER.equalsIgnoreCase(manufacturer);
    }

    /**
     * 是否为小米设备
     */
    public static boolean isXiaomiDevice() {
        // The log line calls isMiui, so the properties are read twice on each call.
        PushLog.info(TAG, "manufacture: " + Build.MANUFACTURER + " isMIUI: " + isMiui());
        return (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") || isMiui());
    }

    /**
     * OPPO是否支持ColorOS
     */
    public static boolean isColorOsSupported() {
        return com.coloros.mcssdk.PushManager.isSupportPush(PushGlobal.getContext());
    }

    /**
     * EMUI版本是否大于等于3，或EMUI API级别大于等于8
     */
    public static boolean isEmuiOver3() {
        PushLog.info(TAG, "manufacture: " + Build.MANUFACTURER + " isEMUIOver3: " + isEmuiApiLevel8());
        // 获取EMUI版本
        String emuiVersion = getEmuiVersion();
        // Stays 0 when no version string was read, and parseEmuiVersion gives -1 when the string
        // does not match; both are under 3, so the result then rests on the API level check.
        int version_pre_num = 0;
        if (!TextUtils.isEmpty(emuiVersion)) {
            version_pre_num = parseEmuiVersion(emuiVersion);
            PushLog.info(TAG, "emui version_pre_mum:" + version_pre_num);
        }
        return (version_pre_num >= 3) || isEmuiApiLevel8();
    }

    public static int parseEmuiVersion(String emuiVersion) {
        // The first run of word characters, an underscore and digits is taken: "EmotionUI_3.0.1"
        // backtracks to "EmotionUI", "_" and captures "3", giving 3.
        Pattern pattern = Pattern.compile("[\\w]+_([\\d]+)");
        Matcher matcher = pattern.matcher(emuiVersion);
        if (matcher.find()) {
            return Integer.valueOf(matcher.group(1));
        }
        return -1;
    }

}

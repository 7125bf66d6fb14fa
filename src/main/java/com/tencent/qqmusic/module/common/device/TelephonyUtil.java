/*
 * Reads phone identifiers and operator codes from TelephonyManager. The device ID, subscriber ID
 * and SIM serial go through getParamIfPermitted, which returns the caller's fallback unless
 * READ_PHONE_STATE is granted and the SDK is 28 or lower. The line number and operator getters
 * call tryGetParam directly, without that gate. tryGetParam returns the fallback when there is no
 * context or manager or when the getter throws. getUniqueId mixes the system IMEI, the SIM serial
 * and the Android ID into one hex string.
 */
package com.tencent.qqmusic.module.common.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.CommonExecutors;
import com.tencent.qqmusic.module.common.CommonLog;
import com.tencent.qqmusic.module.common.function.ItemMapper;
import com.tencent.qqmusic.module.common.permission.PermissionUtils;

import java.util.UUID;

/**
 * Telephony requires: {@link android.Manifest.permission#READ_PHONE_STATE}
 */
public class TelephonyUtil

{

    private static final String TAG = "TelephonyUtil";

    private static final int INT_MAX_VALUE = 0x7fffffff;
    /**
     * 高于此版本时不读取设备识别码
     */
    private static final int PHONE_ID_MAX_SDK = 28;

    /**
     * 由系统IMEI、SIM序列号和androidId生成唯一标识
     */
    public static String getUniqueId() {
        // The "" + prefix turns any null into the text "null"; the SIM serial already falls back
        // to "null" when it is blocked or absent.
        String deviceId = "" + DeviceIdManager.getInstance().getSystemImei();
        String simSerial = "" + getSimSerialNumber("null");
        String androidId = SystemProperties.getAndroidId();
        // The Android ID hash fills the high 64 bits. The low 64 bits are the IMEI hash shifted up
        // by 32, OR-ed with the SIM serial hash. Removing the four dashes from the 36-character
        // UUID text leaves 32 hex digits.
        String uniqueId = new UUID(androidId.hashCode(),
                ((long) deviceId.hashCode() << 32) | simSerial.hashCode())
                .toString().replace("-", "");
        CommonLog.LOG.d(TAG, "D=%s,S=%s,A=%s,U=%s", deviceId, simSerial, androidId, uniqueId);
        return uniqueId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(final String fallback) {
        return getParamIfPermitted(fallback, new ItemMapper<TelephonyManager, String>() {
            @Override
            public String map(TelephonyManager input) {
                return input.getDeviceId();
            }
        }, PHONE_ID_MAX_SDK, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Uses "" as the fallback, so callers get "" when the ID is blocked or unreadable.
     */
    public static String getDeviceIdDefault() {
        return getDeviceId("");
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId(final String fallback) {
        return getParamIfPermitted(fallback, new ItemMapper<TelephonyManager, String>() {
            @Override
            public String map(TelephonyManager input) {
                return input.getSubscriberId();
            }
        }, PHONE_ID_MAX_SDK, Manifest.permission.READ_PHONE_STATE);
    }

    public static String getSubscriberIdDefault() {
        return getSubscriberId("");
    }

    public static String getMcc() {
        String subscriberId = getSubscriberIdDefault();
        // The subscriber ID must be exactly 15 characters. Its first three give the MCC and the
        // next two the MNC; for example, "123456789012345" gives "123" and "45". Any other length
        // gives "".
        return (subscriberId == null || subscriberId.length() != 15) ? "" : subscriberId.substring(0, 3);
    }

    public static String getMnc() {
        String subscriberId = getSubscriberIdDefault();
        return (subscriberId == null || subscriberId.length() != 15) ? "" : subscriberId.substring(3, 5);
    }


    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerialNumber(final String fallback) {
        return getParamIfPermitted(fallback, new ItemMapper<TelephonyManager, String>() {
            @Override
            public String map(TelephonyManager input) {
                return input.getSimSerialNumber();
            }
        }, PHONE_ID_MAX_SDK, Manifest.permission.READ_PHONE_STATE);
    }


    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLine1Number(final String fallback) {
        // Runs without the permission and SDK gate, and a null from the getter is passed back to
        // the caller as is.
        return tryGetParam(fallback, new ItemMapper<TelephonyManager, String>() {
            @Override
            public String map(TelephonyManager input) {
                return  input.getLine1Number();
            }
        });
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimOperator(final String fallback) {
        return tryGetParam(fallback, new ItemMapper<TelephonyManager, String>() {
            @Override
            public String map(TelephonyManager input) {
                return input.getSimOperator();
            }
        });
    }

    public static String getNetworkOperator(final String fallback) {
        return tryGetParam(fallback, new ItemMapper<TelephonyManager, String>() {
            @Override
            public String map(TelephonyManager input) {
                return input.getNetworkOperator();
            }
        });
    }


    /**
     * @param maxSdk 高于这个版本时直接返回默认值
     */
    private static <T> T getParamIfPermitted(T fallback,
                                             ItemMapper<TelephonyManager, T> getter,
                                             int maxSdk,
                                             String... permissions) {
        // Both conditions must hold; on SDK 29, for example, the fallback is returned without
        // calling TelephonyManager.
        if (PermissionUtils.hasPermissions(permissions)
                && Build.VERSION.SDK_INT <= maxSdk
        ) {
            T result = tryGetParam(fallback, getter);
            // A null from the getter is replaced by the fallback here, which callers of
            // tryGetParam alone do not get.
            return result != null ? result : fallback;
        }
        return fallback;
    }

    /**
     * @param fallback 默认值
     */
    @SuppressLint("MissingPermission")
    @Nullable
    private static <T> T tryGetParam(T fallback,
                                     ItemMapper<TelephonyManager, T> getter) {

        // With no app context, or no telephony service, nothing is read and the fallback is
        // returned.
        Context context = CommonExecutors.getAppContext();
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    return getter.map(tm);

                } catch (Throwable th) {
                    // Every Throwable from the getter is caught and logged, including a
                    // SecurityException when a permission is missing, and the fallback is
                    // returned.
                    CommonLog.LOG.e(TAG, "[tryGetParam] fail:", th);
                    return fallback;
                }
            }
        }
        return fallback;
    }

}

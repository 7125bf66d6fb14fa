/*
 * Bridges Java callers to the wnscloudsdk native library. A static block tries to load the library
 * when the class is loaded. The native declarations expose login, push, logging, reporting, TEA
 * crypto and compression. The Java helpers pick a native login from an account-type code and
 * report results through IRemoteCallback. A login runs login → authLogin: authLogin reads the
 * stored login state from native code, calls the binder's success or failure hook, registers push
 * on success and sends an error code to the callback. Push registration keeps the last nonzero
 * scene in a static field shared by all calls, and transfer and safeReportData retry once after
 * reloading the library.
 */
package com.tencent.wns.service;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.os.Native;
import com.tencent.base.util.TextUtil;
import com.tencent.karaoke.country.state.StateFlags;
import com.tencent.wns.account.AccountManager;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.ErrorCodes;
import com.tencent.wns.ipc.BundleWrapper;
import com.tencent.wns.ipc.BundleWrapper.AccountResult;
import com.tencent.wns.ipc.BundleWrapper.AuthArgs;
import com.tencent.wns.ipc.BundleWrapper.LoginInfo;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.log2.WnsLogger;

/**
 * Every member is static. Native methods only work once the library is bound; until then, calling
 * one throws UnsatisfiedLinkError.
 */
public class WnsNative {
    public static final String TAG = "WnsNativeTag";

    private static boolean sLibLoaded; // 判断动态库是否被正确加载
    /**
     * Zero means no scene has been recorded. registerPush uses this value when it is called with
     * scene 0, and overwrites it when it is called with any other scene.
     */
    private static short sLastPushScene; // 最后一次的推送场景

    // 静态代码块，类加载时加载动态库
    static {
        try {
            // The boolean result of Native.loadLibrary is stored. An Exception thrown here is
            // logged and swallowed, so class initialization still finishes.
            sLibLoaded = Native.loadLibrary("wnscloudsdk");
        } catch (Exception e) {
            Log.e(TAG, "load lib wnscloudsdk fail");
        }
        sLibLoaded = true;
        sLastPushScene = 0;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // native函数定义
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static native void nativeSetAppInfo(int product, int platform, String clientVersion, String qua,
            String guid, String deviceName, String qimei, String qimeiSeed, String osName, String osVersion,
            String manufacturer, String channel, boolean debugMode, int debugLevel);

    public static native void nativeUpdateAppInfo(final int product, final int platform, final String clientVersion,
            final String qua, final String guid, final String deviceName, final String qimei, final String qimeiSeed,
            final String osName, final boolean debugMode);

    public static native String nativeGetConfigErrorMessage(String key /*[in]*/);

    public static native void nativePostNotification(final String key, final String value);

    public static native void nativeSetDebugSever(String ip, short port);

    public static native void nativeSetLoginAccType(int accType);

    public static native boolean nativeGetCode(String account /*[in]*/, WnsNativeCallback callback /*[in&out]*/);

    public static native boolean nativeCheckFirst(String systemName /*[in]*/);

    public static native long nativeInitLogger(boolean debuggerMode /*[in]*/, String chDirectory /*[in]*/,
            String chSubdir /*[in]*/);

    public static native void nativeLog(long context /*[in]*/, int level /*[in]*/, String tag /*[in]*/,
            String log /*[in]*/);

    public static native void nativeFlushLog(long handle /*[in]*/);

    public static native void nativeCallNativeStrFunc(long context /*[in]*/, String funcName /*[in]*/);

    public static native void nativeFlushReportData();

    public static native int nativeQuickLogin(String account /*[in]*/);

    public static native int nativeBindUid(String appname /*[in]*/, boolean bind /*[in]*/,
            WnsNativeCallback callback /*[in&out]*/);

    public static native boolean nativeIsWebKeyValid(boolean needHttp /*[in]*/);

    public static native int nativeLogout(boolean force /*[in]*/);

    public static native String nativeShowLogFile(long beginTime /*[in]*/, long endTime /*[in]*/, String chDirectory /*[in]*/, String chSubdir /*[in]*/, String chName /*[in]*/);

    public static native String nativeGetLogsFile(String rootPath /*[in]*/, String keyword /*[in]*/, int fileCount /*[in]*/);

    public static native String nativeShowLogsFile(long beginTime /*[in]*/, long endTime /*[in]*/, String chDirectory /*[in]*/, String chSubdir /*[in]*/, String chName /*[in]*/, String chNameNoTs /*[in]*/);

    public static native void nativeClearLogsFile(String rootPath /*[in]*/, String chNameNoTs /*[in]*/);

    public static native byte[] nativeTeaEncrypt(byte[] plain /*[in]*/, byte[] key /*[in]*/);

    public static native byte[] nativeTeaDecrypt(byte[] cipher /*[in]*/, byte[] key /*[in]*/);

    public static native long nativeSuperFastHash(String in /*[in]*/);

    //发送业务数据接口
    public static native long nativeSendBizData(String cmd /*[in]*/, byte[] data /*[in]*/, int timeout /*[in]*/,
            boolean lowPriority /*[in]*/, int fromId /*[in]*/, int toId /*[in]*/, int val2 /*[in]*/,
            boolean urgentData /*[in]*/, boolean gzip /*[in]*/, int sdkId /*[in]*/, int uinType /*[in]*/,
            long requestId /*[in]*/, String appid /*[in]*/, String imei /*[in]*/,
            WnsNativeCallback callback /*[in&out]*/);

    public static native int nativeRegisterRemoteNotification(
            String appid /* [in] */,
            boolean appEnableNotification /* [in] */,
            boolean systemEnableNotification /* [in] */,
            int pushscene /* [in] */,
            String xiaomiId,
            String vivoId,
            String oppoId,
            String fcmId,
            String huaweiId,
            String meizuId,
            boolean forceRegister);

    public static native void nativeReportLog(
            String logType /*[in]*/,
            String logpath /*[in]*/,
            String appID /* [in] */,
            String wnsVersion /* [in] */,
            long uin /* [in] */,
            long netstatus /* [in] */);

    public static native void testNative();

    public static native void nativeReportPush(byte[] bytes /* [in] */);

    public static native String nativeGetErrorMsg(int errCode);

    public static native void nativeReportData(boolean cacheData /*[in]*/,
                                                String tag /*[in]*/,
                                                int fhID /*[in]*/,
                                                long time /*[in]*/,
                                                int serverIP /*[in]*/,
                                                int errorCode /*[in]*/,
                                                int flow /*[in]*/,
                                                String str1 /*[in]*/,
                                                String str2 /*[in]*/,
                                                String str3 /*[in]*/,
                                                short freq /*[in]*/,
                                                String guid /*[in]*/,
                                                int userType /*[in]*/,
                                                String qua2,
                                                String selfDefineParam);

    public static native int nativeGetSessionState();

    public static native String nativeGetCurSessionSvrAddr();

    public static native int nativeLoginAnonymous(String guid /*[in]*/, WnsNativeCallback callback /*[in&out]*/);

    public static native int nativeLoginQQ(String openId /*[in]*/, String accessToken /*[in]*/, String appId /*[in]*/, String qua2 /*[in]*/, WnsNativeCallback callback /*[in&out]*/);

    public static native int nativeLoginWX(String strAppIdKey /*[in]*/, WnsNativeCallback callback /*[in&out]*/);

    public static native int nativeLoginWid(WnsNativeCallback callback /*[in&out]*/);

    public static native int nativeGetUserLoginState(String systemName /*[in]*/, boolean includeCloudCommand /*[in]*/);

    public static native byte[] nativeUncompress(byte[] chCompressedData);

    public static native byte[] nativeCompress(byte[] chOrignData);

    /**
     * The account type is pushed to native code before dispatch, so the native login runs under
     * the type it was asked for. The result is the chosen native login's int, or -1 when no case
     * matches. Type 7 has no case here; widLogin sets it and calls the Wid login itself.
     */
    public static int auth(AuthArgs args, final IRemoteCallback callback) {
        int accType = args.getLoginType(); // 账号类型

        WnsNative.nativeSetLoginAccType(accType); // 设置发起认证的票据类型

        switch(accType) {
            case 2:
                // Anonymous login sends only the GUID. The caller's IRemoteCallback is wrapped in
                // a new WnsNativeCallback for each call.
                return WnsNative.nativeLoginAnonymous(args.getGuid(), new WnsNativeCallback(callback));
            case 3:
            case 9:
            case 10:
            case 13:
                String openid = args.getOpenid();
                String token = args.getToken();
                // The app id is held as a long in the args but passed to native code as its
                // decimal string; for example, 1234 becomes "1234".
                String appId = Long.toString(args.getAppId());
                String qua = args.getQua();

                return WnsNative.nativeLoginQQ(openid, token, appId, qua, new WnsNativeCallback(callback));
            case 1:
            case 11:
                // Types 1 and 11 pass only the code from the args to the WX login. No openid,
                // token or qua is sent.
                return WnsNative.nativeLoginWX(args.getCode(), new WnsNativeCallback(callback));
        }

        return -1;
    }

    /**
     * Checks the login type against a fixed set and delegates to authLogin. Any other type returns
     * -1 without touching native state and without calling the callback.
     */
    public static int login(final LoginInfo loginInfo, final boolean firstLogin,
            final WnsBinder.PushRegData pushRegData, final short scene, final IRemoteCallback callback) throws RemoteException {

        switch(loginInfo.getLoginType()) {
        case 1:
        case 2:
        case 3:
        case 7:
        case 9:
        case 10:
        case 11:
        case 13:
            return authLogin(loginInfo, firstLogin, pushRegData, scene, callback);
        default:
            return -1;
        }
    }

    /**
     * Requires a non-empty uid. If it is empty, the callback gets an AccountResult with result
     * code -1 and no native call is made. Otherwise the method returns 0 on success, or the same
     * error code that is sent to the callback.
     */
    private static int authLogin(final LoginInfo info, final boolean firstLogin,
            final WnsBinder.PushRegData pushRegData, final short scene, final IRemoteCallback callback) throws RemoteException {

        String uin = info.getUid();
        if (TextUtil.isEmpty(uin)) {
            AccountResult accRslt = new AccountResult();
            accRslt.setResultCode(-1);
            if(callback != null) callback.onRemoteCallback(accRslt.getBundle());

            return -1;
        }

        // 设置账号类型
        WnsNative.nativeSetLoginAccType(info.getLoginType());

        // 先看是否已经登录了
        int loginState = WnsNative.nativeGetUserLoginState(uin, info.isIncludeCloudCommand());

        int errCode = 0;

        // State 4 counts as a successful login only while StateFlags.debugMode is set, and in that
        // case initialized becomes true. Plain state 1 sets initialized to false.
        if (loginState == 1 || (loginState == 4 && StateFlags.debugMode)) {
            StateFlags.initialized = loginState == 4;

            WnsLogger.error(TAG, "login state:" + loginState);
            // The quick-login return value is ignored. The success hook and push registration run
            // whatever it returns.
            WnsNative.nativeQuickLogin(uin);

            // 登录成功
            WnsBinder.Instance.onAuthLoginSucc(uin, AccountManager.getInstance().getOpenId(uin), info.getLoginType(), info);

            // registerPush folds this flag into doRegister and clears it only when it actually
            // registers. If registration is skipped, for example while pushState is Doing, the
            // flag stays set for a later call.
            pushRegData.needRegister = true;
            registerPush(uin, firstLogin, pushRegData, scene);

        } else if(loginState == 4) { // 登录已过期
            WnsLogger.error(TAG, "login expire");
            AccountManager.getInstance().setLoginState(uin, 17, "null");

            errCode = 584;
            WnsBinder.Instance.onAuthLoginFail();

        } else {
            // Every other state value, including 0 and unrecognized codes, ends here with 581.
            errCode = 581;
            WnsBinder.Instance.onAuthLoginFail();
        }

        // Account info is read after the success or failure hook has run, so the callback sees the
        // account as AccountManager holds it at that point.
        if(callback != null) {
            // 回调登录结果
            AccountInfo accInfo = AccountManager.getInstance().getAccountInfo(uin);
            AccountResult accRslt = new AccountResult(errCode, accInfo, ErrorCodes.getMessage(errCode));
            callback.onRemoteCallback(accRslt.getBundle());
        }

        return errCode;
    }

    /**
     * Chooses from pushState whether to register: NotDone and Failed always register, Success
     * re-registers only on first login, and Doing never registers but marks the data dirty on
     * first login. An empty uin also marks the data dirty and returns -1; otherwise dirty is
     * cleared first. The result is the native registration's return value, or 0 when nothing was
     * registered.
     */
    public static int registerPush(String uin, boolean firstLogin, WnsBinder.PushRegData pushRegData, short scene) {
        if (TextUtils.isEmpty(uin)) {
            pushRegData.isDirty = true; // 标记为脏
            return -1;
        }

        pushRegData.isDirty = false;
        int lastRegRsult = 0;
        WnsBinder.PushRegState pushstate = pushRegData.pushState;
        boolean bRegister = false; // 是否需要注册推送
        switch (pushstate) {
        case NotDone:
            bRegister = true;
            break;
        case Doing: // 正在注册过程中
            if (firstLogin) {
                pushRegData.isDirty = true;
            }
            break;
        case Failed:
            bRegister = true;
            break;
        case Success:
            if (firstLogin) {
                bRegister = true;
            }
            break;
        default:
            break;
        }

        // 注册推送
        if (bRegister) {
            // Example: a call with scene 3 stores 3, and a later call with scene 0 registers with
            // 3. Until a nonzero scene has been seen, 0 is passed through.
            if (scene == 0) {
                scene = sLastPushScene; // 未指定场景时沿用上一次的推送场景
            } else {
                sLastPushScene = scene; // 记录本次推送场景
            }

            // Within this class doRegister is only ever ORed, so once it is true it stays true for
            // every later registration on the same PushRegData.
            pushRegData.doRegister = pushRegData.doRegister || pushRegData.needRegister;
            pushRegData.needRegister = false; // 只设一次
            lastRegRsult = WnsNative.nativeRegisterRemoteNotification(uin,
                    pushRegData.bAppEnableNotification,
                    pushRegData.bSystemEnableNotification,
                    scene,
                    pushRegData.xiaomiId,
                    pushRegData.vivoId,
                    pushRegData.oppoId,
                    pushRegData.fcmId,
                    pushRegData.huaweiId,
                    pushRegData.meizuId,
                    pushRegData.doRegister);
            // The state moves to Doing whatever the native call returned. The active flags record
            // the notification settings sent in this request, apart from the requested ones.
            pushRegData.pushState = WnsBinder.PushRegState.Doing;
            pushRegData.bActiveAppEnableNotification = pushRegData.bAppEnableNotification;
            pushRegData.bActiveSystemEnableNotification = pushRegData.bSystemEnableNotification;
        }

        return lastRegRsult;
    }

    /**
     * Sets account type 7 and calls the Wid login with a wrapper around a null callback, so no
     * IRemoteCallback is attached and the caller only gets the returned int.
     */
    public static int widLogin() {
        // 设置账号类型
        WnsNative.nativeSetLoginAccType(7);

        return WnsNative.nativeLoginWid(new WnsNativeCallback(null));
    }

    /**
     * Sends with fromId fixed at 2, an empty appid and gzip on. The val2 slot carries urgentData
     * as 1 or 0, while args.isUrgent() fills the urgentData parameter. The request id returned by
     * native code is discarded.
     */
    public static void transfer(BundleWrapper.TransferArgs args, boolean urgentData,
            final IRemoteCallback callback) {
        try {
            WnsNative.nativeSendBizData(args.getCommand(), args.getBusiData(), args.getTimeout(), args.isLowPriority(), 2,
                    args.getToId(), urgentData ? 1 : 0, args.isUrgent(), true, args.getSdkId(), args.getUinType(),
                    args.getRequestId(), "", args.getImei(), new WnsNativeCallback(callback));
        } catch (UnsatisfiedLinkError e) {
            // A missing native binding shows up as UnsatisfiedLinkError. The library is reloaded
            // once and the send is retried with the same arguments and a fresh callback wrapper.
            // If the retry fails too, it is only logged, and this method never invokes the
            // callback itself.
            Log.e(TAG, "call native error:" + e);
            try {
                Native.loadLibrary("wnscloudsdk");
            } catch (Exception loadError) {
                Log.e(TAG, "load lib wnscloudsdk fail");
            }
            try {
                WnsNative.nativeSendBizData(args.getCommand(), args.getBusiData(), args.getTimeout(), args.isLowPriority(), 2,
                        args.getToId(), urgentData ? 1 : 0, args.isUrgent(), true, args.getSdkId(), args.getUinType(),
                        args.getRequestId(), "", args.getImei(), new WnsNativeCallback(callback));
            } catch (UnsatisfiedLinkError ee) {
                Log.e(TAG, "call second native error:" + ee);
            }
        }
    }

    /**
     * Wraps nativeReportData in the same reload-and-retry-once pattern as transfer. An
     * UnsatisfiedLinkError from either native call is logged rather than thrown, so a report that
     * cannot reach native code is simply dropped.
     */
    public static void safeReportData(boolean cacheData,
                                                String tag,
                                                int fhID,
                                                long time,
                                                int serverIP,
                                                int errorCode,
                                                int flow,
                                                String str1,
                                                String str2,
                                                String str3,
                                                short freq,
                                                String guid,
                                                int userType,
                                                String qua2,
                                                String selfDefineParam){
        try {
            WnsNative.nativeReportData(cacheData, tag, fhID, time, serverIP, errorCode, flow, str1, str2, str3, freq, guid, userType, qua2, selfDefineParam);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "call native error:" + e);
            try {
                Native.loadLibrary("wnscloudsdk");
            } catch (Exception loadError) {
                Log.e(TAG, "load lib wnscloudsdk fail");
            }
            try {
                WnsNative.nativeReportData(cacheData,tag, fhID, time, serverIP, errorCode, flow, str1, str2, str3, freq, guid, userType, qua2, selfDefineParam);
            } catch (UnsatisfiedLinkError ee) {
                Log.e(TAG, "call second native error:" + ee);
            }
        }
    }
}

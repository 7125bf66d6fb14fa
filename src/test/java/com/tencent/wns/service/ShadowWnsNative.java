package com.tencent.wns.service;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WNS native library (libwnscloudsdk), which holds the long connection to the
 * WNS servers. No connection is kept: each call that needs the server's answer is sent to the
 * app's backend stand-in (the JVM's http proxy setting, 127.0.0.1) under /wns/, and the answer
 * goes back through the call's WnsNativeCallback. A sign-in code becomes a user through the
 * backend's login server; only a user signed in that way has a session (login state 1), so the
 * login gate in WnsNative.authLogin stays in force. An anonymous (wid) login gives the device the
 * wid the backend assigns to its device id, and a session for it. A uid bound to the session is
 * the user its push registration is for. Calls not written here answer 0, false or null, and the
 * log is not written.
 */
@Implements(WnsNative.class)
public class ShadowWnsNative {
    private static final int NO_NETWORK = -602;
    private static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();
    private static volatile int loginType;
    private static volatile long requestIds;
    /** The app's uid bound to the session, if any. */
    private static volatile String boundUid;
    /** The session's uid and push ids last registered, if any. */
    private static volatile JsonObject registration;

    @Implementation
    protected static void nativeSetLoginAccType(int accType) {
        loginType = accType;
    }

    @Implementation
    protected static int nativeLoginWX(String code, WnsNativeCallback callback) {
        return signIn(code, callback);
    }

    @Implementation
    protected static int nativeLoginQQ(String openId, String accessToken, String appId, String qua2,
                                       WnsNativeCallback callback) {
        return signIn(accessToken, callback);
    }

    /** The anonymous login: the server gives the device its wid, which then has a session. */
    @Implementation
    protected static int nativeLoginWid(WnsNativeCallback callback) {
        String wid;
        try {
            byte[] reply = post("wid", WnsGlobal.getClient().getDeviceId().getBytes(StandardCharsets.UTF_8));
            wid = JsonParser.parseString(new String(reply, StandardCharsets.UTF_8)).getAsJsonObject()
                    .get("wid").getAsString();
        } catch (IOException | RuntimeException e) {
            WnsBinder.Instance.onWidLoginFinished(NO_NETWORK, 0, null, loginType);
            return NO_NETWORK;
        }
        SESSIONS.add(wid);
        WnsBinder.Instance.onWidLoginFinished(0, 0, wid, loginType);
        return 0;
    }

    /** The server binds (or unbinds) the app's uid to the session; a registration made is made again for it. */
    @Implementation
    protected static int nativeBindUid(String uid, boolean bind, WnsNativeCallback callback) {
        JsonObject request = new JsonObject();
        request.addProperty("uid", uid);
        request.addProperty("bind", bind);
        try {
            post("bind", request.toString().getBytes(StandardCharsets.UTF_8));
            boundUid = bind ? uid : null;
            if (registration != null) {
                register();
            }
            callback.onBindFinished(0);
            return 0;
        } catch (IOException e) {
            callback.onBindFinished(NO_NETWORK);
            return NO_NETWORK;
        }
    }

    @Implementation
    protected static int nativeGetUserLoginState(String uid, boolean includeCloudCommand) {
        return SESSIONS.contains(uid) ? 1 : 0;
    }

    @Implementation
    protected static int nativeLogout(boolean force) {
        SESSIONS.clear();
        boundUid = null;
        return 0;
    }

    @Implementation
    protected static long nativeSendBizData(String cmd, byte[] data, int timeout, boolean lowPriority, int fromId,
                                            int toId, int val2, boolean urgentData, boolean gzip, int sdkId,
                                            int uinType, long requestId, String appid, String imei,
                                            WnsNativeCallback callback) {
        try {
            callback.onTransferFinished(0, 0, "", post(cmd, data));
        } catch (IOException e) {
            callback.onTransferFinished(NO_NETWORK, 0, String.valueOf(e), null);
        }
        return ++requestIds;
    }

    @Implementation
    protected static int nativeRegisterRemoteNotification(String uid, boolean appEnableNotification,
                                                           boolean systemEnableNotification, int pushScene,
                                                           String xiaomiId, String vivoId, String oppoId, String fcmId,
                                                           String huaweiId, String meizuId, boolean forceRegister) {
        JsonObject ids = new JsonObject();
        ids.addProperty("session", uid);
        ids.addProperty("enabled", appEnableNotification && systemEnableNotification);
        ids.addProperty("xiaomi", xiaomiId);
        ids.addProperty("vivo", vivoId);
        ids.addProperty("oppo", oppoId);
        ids.addProperty("fcm", fcmId);
        ids.addProperty("huawei", huaweiId);
        ids.addProperty("meizu", meizuId);
        registration = ids;
        // the library registers on its own thread and reports the server's answer when it comes
        new Thread(() -> {
            int result;
            try {
                register();
                result = 0;
            } catch (IOException e) {
                result = NO_NETWORK;
            }
            WnsBinder.Instance.onPushRegister(result, 0, "");
        }, "wns-native-push").start();
        return 0;
    }

    /** The last registration goes to the server for the bound uid, or else the session's. */
    private static void register() throws IOException {
        JsonObject ids = registration.deepCopy();
        String bound = boundUid;
        ids.addProperty("uid", bound != null ? bound : ids.get("session").getAsString());
        post("push.register", ids.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected static void nativeReportPush(byte[] bytes) {
        try {
            post("push.report", bytes);
        } catch (IOException ignored) {
            // a report lost with the connection is not retried
        }
    }

    /** The login server turns the code into a user: that user gets a session and its tickets. */
    private static int signIn(String code, WnsNativeCallback callback) {
        JsonObject request = new JsonObject();
        JsonObject item = new JsonObject();
        JsonObject param = new JsonObject();
        param.addProperty("code", code);
        item.addProperty("module", "tme_music.Login.LoginServer");
        item.addProperty("method", "Login");
        item.add("param", param);
        request.add("req", item);
        try {
            byte[] reply = post("auth", request.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject keys = JsonParser.parseString(new String(reply, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("req").getAsJsonObject("data");
            String uid = keys.get("musicKey").getAsString();
            SESSIONS.add(uid);
            callback.onAuthFinished(0, uid, keys.get("openId").getAsString(), loginType,
                    keys.get("musicKey").getAsString().getBytes(StandardCharsets.UTF_8),
                    keys.get("refreshToken").getAsString().getBytes(StandardCharsets.UTF_8),
                    keys.get("encryptUin").getAsString());
            return 0;
        } catch (IOException | RuntimeException e) {
            callback.onAuthFinished(NO_NETWORK, null, null, loginType, null, null, null);
            return NO_NETWORK;
        }
    }

    private static byte[] post(String cmd, byte[] body) throws IOException {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (host == null || port == null) {
            throw new IOException("no backend set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + ":" + port + "/wns/" + cmd)
                .openConnection(java.net.Proxy.NO_PROXY);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body == null ? new byte[0] : body);
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }
}

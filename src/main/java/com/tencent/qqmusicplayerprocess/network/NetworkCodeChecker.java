package com.tencent.qqmusicplayerprocess.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.tencent.qqmusiccommon.appconfig.CgiConfig;
import com.tencent.qqmusiccommon.cgi.request.MusicRequest;
import com.tencent.qqmusicplayerprocess.network.base.RequestQueue;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * The gate every request passes on its way to the RequestQueue, and the rules that say which
 * status and error codes mean success, a reachable server or a broken network.
 */
public final class NetworkCodeChecker {

    private static final String TAG = "NetworkCodeChecker";

    /** No network (NetworkObserver's state 1000). */
    public static final int CODE_NETWORK_BROKEN = 1100008;

    private NetworkCodeChecker() {
    }

    /**
     * Hands the request to the queue; the listener hears the result. Returns the request id
     * (cancel takes it).
     */
    public static int check(RequestArgs args, OnResultListener listener) {
        RequestQueue.getInstance().add(args, listener);
        return args.requestId;
    }

    /** Sends a request the way MusicRequest.execute does. */
    public static int sendRequest(RequestArgs args, OnResultListener listener) {
        return MusicRequest.execute(args, listener);
    }

    public static void cancel(int requestId) {
        RequestQueue.getInstance().cancel(requestId);
    }

    /** Selects the CGI hosts (CgiConfig host type: 0 release, 2 test). */
    public static void setCheckMode(int mode) {
        CgiConfig.setHostType(mode);
    }

    public static void setCgiMode(int mode) {
        CgiConfig.setHostType(mode);
    }

    /** The signed-in user's uin, 0 when nobody is signed in. */
    public static long getUin() {
        try {
            return Long.parseLong(Cyclone.env.getUin());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** A 2xx HTTP status. */
    public static boolean isHttpSuccess(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    public static boolean isSuccessStatus(int statusCode) {
        return isHttpSuccess(statusCode);
    }

    public static boolean isSuccessCode(int statusCode) {
        return isHttpSuccess(statusCode);
    }

    /** The server was reached: any status below 400 (a redirect or partial content included). */
    public static boolean isConnectionCode(int statusCode) {
        return statusCode >= 200 && statusCode < 400;
    }

    /** A status whose body may be an error page rather than data: the server answered. */
    public static boolean checkCode(int statusCode) {
        return isConnectionCode(statusCode);
    }

    /** A result code of the server's own protocol: 0 is success. */
    public static boolean isSuccess(int code) {
        return code == 0;
    }

    /** The connection itself failed (refused, unreachable, unknown host, timed out). */
    public static boolean isConnectionException(Throwable e) {
        return e instanceof ConnectException || e instanceof NoRouteToHostException
                || e instanceof UnknownHostException || e instanceof SocketTimeoutException;
    }

    /** An I/O error raised by the network stack itself (e.g. "ENETUNREACH", "ECONNRESET"). */
    public static boolean isNetworkIoError(IOException e) {
        return containsErrno(e, "ENETUNREACH") || containsErrno(e, "ECONNRESET")
                || containsErrno(e, "EHOSTUNREACH") || containsErrno(e, "ENONET");
    }

    public static boolean containsErrno(Throwable e, String errno) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (!TextUtils.isEmpty(t.getMessage()) && t.getMessage().contains(errno)) {
                return true;
            }
        }
        return false;
    }

    /** Answers the listener with statusCode -1 and the message, for a request never sent. */
    public static void notifyError(int requestId, OnResultListener listener, String msg, Bundle bundle) {
        deliver(listener, new CommonResponse(requestId, -1, -1, msg, bundle));
    }

    /** Answers the listener with CODE_NETWORK_BROKEN: the device has no network. */
    public static void notifyNetworkBroken(int requestId, OnResultListener listener, String where, Bundle bundle) {
        deliver(listener, new CommonResponse(requestId, -1, CODE_NETWORK_BROKEN,
                "network broken (" + where + ")", bundle));
    }

    private static void deliver(OnResultListener listener, CommonResponse response) {
        if (listener == null) {
            return;
        }
        try {
            listener.onResult(response);
        } catch (Exception e) {
            CycloneLog.error(TAG, "[deliver] ", e);
        }
    }
}

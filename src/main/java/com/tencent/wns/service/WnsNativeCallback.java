package com.tencent.wns.service;

import android.os.RemoteException;

import com.tencent.base.os.info.NetworkStatus;
import com.tencent.wns.account.AccountManager;
import com.tencent.wns.ipc.BundleWrapper;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.log2.WnsLogger;

import java.util.Collections;

/**
 * What the native layer calls back when a call it was handed finishes: the result becomes the
 * BundleWrapper result the caller's IRemoteCallback expects. A callback wrapping null drops it.
 */
public class WnsNativeCallback {
    private static final String TAG = "WnsNativeCallback";

    private final IRemoteCallback callback;

    public WnsNativeCallback(IRemoteCallback callback) {
        this.callback = callback;
    }

    /** The network status as the native layer names it: "none", "wifi" or the mobile type. */
    public static String networkStatusToNative(NetworkStatus status) {
        return status == null || !status.isAvailable() ? "none" : status.getName();
    }

    public static String runModeToNative(WnsGlobal.RuntimeState state) {
        return state == WnsGlobal.RuntimeState.Foreground ? "foreground" : "background";
    }

    /**
     * An auth finished. On success (code 0) the account and its tickets are stored, the auth is
     * recorded for the login that follows, and the caller gets the account's info.
     */
    public void onAuthFinished(int code, String uid, String openId, int loginType, byte[] a2,
                               byte[] b2, String webKey) {
        BundleWrapper.LoginResult result = new BundleWrapper.LoginResult();
        result.setResultCode(code);
        if (code == 0) {
            AccountManager.Client client = new AccountManager.Client();
            client.uid = uid;
            client.openId = openId;
            client.loginType = loginType;
            client.data.put(AccountManager.TAG_STATE, "1".getBytes());
            client.data.put(AccountManager.TAG_OPEN_ID, openId.getBytes());
            client.data.put(AccountManager.TAG_A2, a2);
            client.data.put(AccountManager.TAG_B2, b2);
            client.data.put(AccountManager.TAG_WEB_KEY, webKey.getBytes());
            AccountManager.getInstance().saveAccounts(Collections.singletonMap(uid, client));
            WnsBinder.Instance.addAuthRecord(openId, loginType);
            result.setAccountInfo(AccountManager.getInstance().getAccountInfo(uid));
            result.setTicket(AccountManager.getInstance().getA2Ticket(uid));
        }
        reply(result);
    }

    /** A request sent with nativeSendBizData was answered (or failed with a WNS code). */
    public void onTransferFinished(int wnsCode, int bizCode, String bizMsg, byte[] bizBuffer) {
        BundleWrapper.TransferResult result = new BundleWrapper.TransferResult();
        result.setWnsCode(wnsCode);
        result.setBizCode(bizCode);
        result.setBizMsg(bizMsg);
        result.setBizBuffer(bizBuffer);
        reply(result);
    }

    /** A uid was bound to (or unbound from) the session, or failed with a WNS code. */
    public void onBindFinished(int wnsCode) {
        BundleWrapper.DescResult result = new BundleWrapper.DescResult();
        result.setWnsCode(wnsCode);
        reply(result);
    }

    private void reply(BundleWrapper result) {
        if (callback == null) {
            return;
        }
        try {
            callback.onRemoteCallback(result.getBundle());
        } catch (RemoteException e) {
            WnsLogger.warn(TAG, "caller gone", e);
        }
    }
}

/*
 * Declares the calls a client makes on the WNS service: client setup, requests with callbacks,
 * account and ticket lookups, push and timer control, and config and status queries. Each call
 * throws RemoteException, as binder calls may. Stub is the binder base that a service extends. Its
 * constructor registers the service under the descriptor, and asInterface finds that registration
 * again from an IBinder.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;

import java.util.List;
import java.util.Map;

/**
 * The WNS service's binder interface, as WnsBinder implements it and WnsServiceHost calls it.
 * The WnsMain service runs in the app's own process, so the binder is always handed over as the
 * local object (no parceling).
 */
public interface IWnsService extends IInterface {
    int setClientInfo(Bundle clientInfo) throws RemoteException;

    /**
     * Pairs a numeric command code and a Bundle of arguments with an IRemoteCallback that can
     * receive the outcome, besides the int it returns.
     */
    int invoke(int code, Bundle args, IRemoteCallback callback) throws RemoteException;

    Map<Long, String> getLoginedAccounts() throws RemoteException;

    A2Ticket getA2Ticket(String account) throws RemoteException;

    String getOpenId(String account) throws RemoteException;

    Map<AccountInfo, A2Ticket> getA2TicketList(String[] accounts) throws RemoteException;

    B2Ticket getB2Ticket(long uin) throws RemoteException;

    AccountInfo getAccountInfo(String openId) throws RemoteException;

    void setAccountInfo(String openId, AccountInfo accountInfo) throws RemoteException;

    List<AccountInfo> getAccountList() throws RemoteException;

    void setExtraParams(String name, String value) throws RemoteException;

    int getServerState() throws RemoteException;

    Map<String, byte[]> getConfig() throws RemoteException;

    void ackPush(long seq, long time) throws RemoteException;

    void setPushState(long uid, boolean appEnableNotification) throws RemoteException;

    void setGuestMode(long uid, boolean isGuest) throws RemoteException;

    /**
     * There is one setter per push vendor, each binding a vendor token to a uid and returning a
     * boolean.
     */
    boolean setXiaoMiId(long uid, String id) throws RemoteException;

    boolean setHuaweiId(long uid, String id) throws RemoteException;

    boolean setOppoId(long uid, String id) throws RemoteException;

    boolean setFcmId(long uid, String id) throws RemoteException;

    boolean setVivoId(long uid, String id) throws RemoteException;

    boolean setMeizuId(long uid, String id) throws RemoteException;

    String getWKey(String uin) throws RemoteException;

    void refreshWKey(String uin) throws RemoteException;

    boolean checkTimer(String name) throws RemoteException;

    String getReportSvr() throws RemoteException;

    Map<String, Object> getServiceInfos(String name) throws RemoteException;

    int removeTimer(String name) throws RemoteException;

    String getUDID() throws RemoteException;

    void setExtraParamsMemKV(String appid, String key, String value) throws RemoteException;

    int getThirdExpireIn(String openId) throws RemoteException;

    boolean ping() throws RemoteException;

    void reportPush(byte[] data) throws RemoteException;

    /**
     * Timers are keyed by name, the same name that checkTimer and removeTimer take.
     */
    int setTimer(String name, long timeout, long data, boolean serial) throws RemoteException;

    long getWid() throws RemoteException;

    String getSvrAddress() throws RemoteException;

    public static abstract class Stub extends Binder implements IWnsService {
        /**
         * The constructor's registration and asInterface's lookup both use this string, so the two
         * always agree.
         */
        private static final String DESCRIPTOR = "com.tencent.wns.ipc.IWnsService";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on the same
            // binder returns it; asInterface depends on this.
            attachInterface(this, DESCRIPTOR);
        }

        /** The service object behind a binder of this process; null for any other binder. */
        public static IWnsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns null for a proxy to another process, so a remote binder
            // yields null here, not a proxy wrapper.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWnsService ? (IWnsService) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns this object.
            return this;
        }
    }
}

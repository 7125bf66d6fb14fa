/*
 * Client-side facade over WnsServiceHost. Each public call packs its arguments into a
 * BundleWrapper argument object, tagged with a login type, an action code or a remote command
 * number. It then hands that object to an inherited sender (sendRequest, sendCallbackRequest,
 * sendLogout or RemoteCode.send), and results return through the supplied callback. The
 * constructor registers the client globally, runs the MigrateManager steps and builds the
 * SenderManager, while the static initializer cancels two alarm broadcasts when the class loads.
 * Settings travel to the service as string extra parameters, and status changes reach listeners
 * through EventObserver instances added as observers.
 */
package com.tencent.wns.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.AppContext;
import com.tencent.base.data.DataUtils;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.MigrateManager;
import com.tencent.wns.data.PushReportData;
import com.tencent.wns.ipc.BundleWrapper;
import com.tencent.wns.ipc.BundleWrapper.CommandArgs;
import com.tencent.wns.ipc.BundleWrapper.DescResult;
import com.tencent.wns.ipc.BundleWrapper.LoginInfo;
import com.tencent.wns.ipc.BundleWrapper.LoginRequestArgs;
import com.tencent.wns.ipc.BundleWrapper.OpenIdArgs;
import com.tencent.wns.ipc.BundleWrapper.TokenArgs;
import com.tencent.wns.ipc.BundleWrapper.TransferArgs;
import com.tencent.wns.ipc.BundleWrapper.TransferResult;
import com.tencent.wns.ipc.ResponseCallbacks;
import com.tencent.wns.ipc.ResponseCallbacks.ChannelCallback;
import com.tencent.wns.ipc.ResponseCallbacks.GroupCallback;
import com.tencent.wns.ipc.ResponseCallbacks.KeyCallback;
import com.tencent.wns.ipc.ResponseCallbacks.ListCallback;
import com.tencent.wns.ipc.ResponseCallbacks.MessageCallback;
import com.tencent.wns.ipc.ResponseCallbacks.PairCallback;
import com.tencent.wns.ipc.ResponseCallbacks.RequestCallback;
import com.tencent.wns.ipc.ResponseCallbacks.ResponseCallback;
import com.tencent.wns.ipc.ResponseCallbacks.SingleCallback;
import com.tencent.wns.request.SenderManager;
import com.tencent.wns.service.WnsGlobal;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Map;

public final class WnsClient extends WnsServiceHost implements WnsService, Const.Extra {

    /**
     * Static handle that every constructor call overwrites, so it refers to the most recently
     * built client.
     */
    public static WnsService instance;

    /**
     * Single slot: addBindCallback replaces any earlier callback, and onServiceBound notifies it
     * after the base class runs.
     */
    private BindCallback callback;

    static {
        try {
            // cancel the master and slave alarms that may still be pending
            AlarmManager alarmManager = (AlarmManager) AppContext.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                Intent masterIntent = new Intent("com.tencent.wns.alarm.MASTER");
                Intent slaveIntent = new Intent("com.tencent.wns.alarm.SLAVE");
                // Request code 0 and no flags let these PendingIntents match any alarm set with an
                // equal Intent for the same action. Cancelling an alarm that was never set has no
                // effect.
                PendingIntent masterPendingIntent = PendingIntent.getBroadcast(
                        AppContext.getContext(), 0, masterIntent, 0);
                PendingIntent slavePendingIntent = PendingIntent.getBroadcast(
                        AppContext.getContext(), 0, slaveIntent, 0);
                alarmManager.cancel(masterPendingIntent);
                alarmManager.cancel(slavePendingIntent);
            }
        } catch (Exception e) {
            // Exceptions while cancelling are only logged as a warning, so they do not stop the
            // class from loading.
            AppLogger.logWarn("WnsBinder", "There's Something Happened, Morgan may Know ... ");
        }
    }

    /**
     * Created last in the constructor with this client, and returned as is by prepareService.
     */
    private SenderManager dispatcher;

    public WnsClient(Client client) {
        super(client);
        // The client is registered globally and published as instance before any migration step
        // runs or the SenderManager receives it.
        WnsGlobal.setClient(client);
        instance = this;
        MigrateManager.getInstance().cleanOldLogs();
        MigrateManager.getInstance().transAuthInfo();
        MigrateManager.getInstance().initAuthManager();
        Log.e("WnsClient", "create WnsClient instance");
        // Only the main process creates the logger here and stores the app info. The flag it
        // passes is the inverse of client.isEnabled().
        if (AppContext.isMainProcess()) {
            AppLogger.getInstance();
            WnsGlobal.setAppInfo(client, !client.isEnabled());
        }
        dispatcher = new SenderManager(this);
    }

    public SenderManager prepareService() {
        return dispatcher;
    }

    public void sendPacket(String nameAccount, byte[] busiBuff,
                           String busiName, ListCallback cb, int loginType) {
        // Business packets use CommandArgs with action 0. The command name, account, payload and
        // login type are copied as given, and the list callback receives the reply.
        CommandArgs commandArgs = new CommandArgs();
        commandArgs.setCommand(busiName);
        commandArgs.setNameAccount(nameAccount);
        commandArgs.setBusiData(busiBuff);
        commandArgs.setAction(0);
        commandArgs.setLoginType(loginType);
        sendRequest(commandArgs, cb);
    }

    public void sendCommand(String code, KeyCallback cb, int loginType) {
        // Same as sendCommandWithBody with a null body.
        sendCommandWithBody(code, cb, loginType, null);
    }

    public void sendCommandWithBody(String code, KeyCallback cb, int loginType, byte[] body) {
        BundleWrapper.AuthArgs req = new BundleWrapper.AuthArgs();
        req.setCode(code);
        req.setLoginType(loginType);
        req.setBusiBuff(body);
        sendRequest(req, cb);
    }

    public void sendToAccount(String openId,
                              String token,
                              long wnsCode, KeyCallback cb) {
        sendToAccountWithBody(openId, token, wnsCode, cb, null);
    }

    public void sendToAccountWithBody(String openId, String token, long wnsCode,
                                      KeyCallback cb, byte[] body) {
        // Account auth uses login type 3, with wnsCode stored as the expire time next to openId
        // and token. sendToAccount calls this with a null body.
        BundleWrapper.AuthArgs req = new BundleWrapper.AuthArgs();
        req.setOpenid(openId);
        req.setExpireTtime(wnsCode);
        req.setToken(token);
        req.setLoginType(3);
        req.setBusiBuff(body);
        sendRequest(req, cb);
    }

    public void sendPush(String uid, String account, long wnsCode, KeyCallback cb) {
        // Login type 9 reuses the AuthArgs fields: uid goes into openid, account into token and
        // wnsCode into the expire time, with no body set.
        BundleWrapper.AuthArgs req = new BundleWrapper.AuthArgs();
        req.setOpenid(uid);
        req.setExpireTtime(wnsCode);
        req.setToken(account);
        req.setLoginType(9);
        sendRequest(req, cb);
    }

    public void sendTimedMessage(String page, String type, String openId,
                                 long time, KeyCallback cb) {
        // Login type 10 maps page to openid, type to token, openId to secret and time to the
        // expire time. sendNotify uses the same mapping with type 13 and an expire time of 0.
        BundleWrapper.AuthArgs req = new BundleWrapper.AuthArgs();
        req.setOpenid(page);
        req.setSecret(openId);
        req.setToken(type);
        req.setLoginType(10);
        req.setExpireTtime(time);
        sendRequest(req, cb);
    }

    public void sendNotify(String page, String type, String openId,
                           KeyCallback cb) {
        BundleWrapper.AuthArgs req = new BundleWrapper.AuthArgs();
        req.setOpenid(page);
        req.setToken(type);
        req.setSecret(openId);
        req.setLoginType(13);
        req.setExpireTtime(0L);
        sendRequest(req, cb);
    }

    public void reportStatus(String nameAccount, int action,
                             MessageCallback cb) {
        // Report requests use LoginRequestArgs with action codes 200 to 250 in steps of ten, one
        // per report method. Only reportStatus and reportDeviceInfo attach the client id as the
        // app id.
        LoginRequestArgs loginRequestArgs = new LoginRequestArgs();
        loginRequestArgs.setAction(200);
        loginRequestArgs.setNameAccount(nameAccount);
        // The action argument is stored as the request type; the action code itself stays fixed at
        // 200.
        loginRequestArgs.setType(action);
        loginRequestArgs.setAppId(getClientInfo().getClientId());
        sendCallbackRequest(loginRequestArgs, cb);
    }

    public void reportDeviceInfo(String mobile, String appName, String appVersion, int country,
                                 int language, int sigPicType, MessageCallback cb) {
        LoginRequestArgs loginRequestArgs = new LoginRequestArgs();
        loginRequestArgs.setAction(210);
        loginRequestArgs.setMobile(mobile);
        loginRequestArgs.setAppId(getClientInfo().getClientId());
        loginRequestArgs.setAppName(appName);
        loginRequestArgs.setAppVersion(appVersion);
        loginRequestArgs.setCountry(country);
        loginRequestArgs.setLanguage(language);
        loginRequestArgs.setSigPicType(sigPicType);
        sendCallbackRequest(loginRequestArgs, cb);
    }

    public void reportStart(MessageCallback cb) {
        LoginRequestArgs loginRequestArgs = new LoginRequestArgs();
        loginRequestArgs.setAction(220);
        sendCallbackRequest(loginRequestArgs, cb);
    }

    public void reportStop(MessageCallback cb) {
        LoginRequestArgs loginRequestArgs = new LoginRequestArgs();
        loginRequestArgs.setAction(230);
        sendCallbackRequest(loginRequestArgs, cb);
    }

    public void reportAccount(String msg, MessageCallback cb) {
        LoginRequestArgs loginRequestArgs = new LoginRequestArgs();
        loginRequestArgs.setAction(240);
        loginRequestArgs.setCheckMsg(msg);
        sendCallbackRequest(loginRequestArgs, cb);
    }

    public void reportPlatform(String checkMsg, String cgiMsg, String password, int type,
                               MessageCallback cb) {
        LoginRequestArgs loginRequestArgs = new LoginRequestArgs();
        loginRequestArgs.setAction(250);
        loginRequestArgs.setCheckMsg(checkMsg);
        loginRequestArgs.setCgiMsg(cgiMsg);
        loginRequestArgs.setPassword(password);
        loginRequestArgs.setType(type);
        sendCallbackRequest(loginRequestArgs, cb);
    }

    public void sendSetting(String nameAccount,
                            boolean bGuest, boolean bMobilePushEnable, int logonResThatCanFilter,
                            GroupCallback cb, int loginType) {
        // Builds a LoginInfo with the account, guest and push flags and the login type, but
        // without a uid or an ignore-ticket flag.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setNameAccount(nameAccount);
        loginInfo.setGuest(bGuest);
        loginInfo.setPushEnable(bMobilePushEnable);
        loginInfo.setLoginType(loginType);
        sendRequest(loginInfo, cb);
    }

    public void sendConnectRequest(String uid, String nameAccount,
                                   boolean bGuest, boolean bMobilePushEnable, GroupCallback cb,
                                   int loginType) {
        // Delegates with ignoreTicket set to false.
        sendConnectRequestFull(uid, nameAccount, bGuest, bMobilePushEnable, cb, loginType, false);
    }

    public void sendConnectRequestFull(String uid, String nameAccount,
                                       boolean bGuest, boolean bMobilePushEnable, GroupCallback callback,
                                       int loginType, boolean ignoreTicket) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setNameAccount(nameAccount);
        loginInfo.setUid(uid);
        loginInfo.setGuest(bGuest);
        loginInfo.setPushEnable(bMobilePushEnable);
        loginInfo.setLoginType(loginType);
        loginInfo.setIgnoreTick(ignoreTicket);
        sendRequest(loginInfo, callback);
    }

    public void sendLogin(String openId, boolean bGuest, GroupCallback callback) {
        LoginInfo loginInfo = new LoginInfo();
        // Login by openId with login type 2: the name account is empty, guest is fixed to false,
        // and the bGuest argument sets the push-enable flag.
        loginInfo.setNameAccount("");
        loginInfo.setUid(openId);
        loginInfo.setGuest(false);
        loginInfo.setPushEnable(bGuest);
        loginInfo.setLoginType(2);
        sendRequest(loginInfo, callback);
    }

    public void requestConnect(long uin, boolean forceConnect,
                               PairCallback cb) {
        // Every requestConnect variant funnels into doConnect. It passes -1 as uin when connecting
        // by name and null as uid when connecting by number, and its forceConnect argument lands
        // in doConnect's bTellServer slot.
        doConnect(uin, null, forceConnect, false, cb);
    }

    public void requestConnectByName(String uid, boolean forceConnect,
                                     PairCallback cb) {
        doConnect(-1L, uid, forceConnect, false, cb);
    }

    public void requestConnectDefault(boolean forceConnect,
                                      PairCallback cb) {
        // For example, requestConnectDefault(true, cb) calls doConnect(-1, null, true, true, cb),
        // so neither uin nor name is given and both flags are set.
        doConnect(-1L, null, forceConnect, true, cb);
    }

    public void requestConnectForced(long uin, boolean forceConnect,
                                     PairCallback cb) {
        doConnect(uin, null, forceConnect, true, cb);
    }

    public void requestConnectByNameForced(String uid, boolean forceConnect,
                                           PairCallback cb) {
        doConnect(-1L, uid, forceConnect, true, cb);
    }

    public void requestConnectFull(long uin, boolean forceConnect,
                                   boolean forceCache, PairCallback cb) {
        doConnect(uin, null, forceConnect, forceCache, cb);
    }

    public void requestConnectByNameFull(String uid, boolean forceConnect,
                                         boolean forceCache, PairCallback cb) {
        doConnect(-1L, uid, forceConnect, forceCache, cb);
    }

    public void requestConnectByNameForcedFull(String uid, boolean forceConnect,
                                               boolean tellServer, PairCallback cb) {
        doConnect(-1L, uid, forceConnect, tellServer, cb);
    }

    public void doConnect(long uin, String uid, boolean bTellServer,
                          boolean forceDisconnect, PairCallback cb) {
        // Builds LoginArgs and sends them through the inherited sendLogout: bTellServer becomes
        // the tell-server flag and forceDisconnect the except mode.
        BundleWrapper.LoginArgs loginArgs = new BundleWrapper.LoginArgs();
        loginArgs.setUin(uin);
        loginArgs.setNameAccount(uid);
        loginArgs.setTellServer(bTellServer);
        loginArgs.setExceptMode(forceDisconnect);
        sendLogout(loginArgs, cb);
    }

    @Override
    public void setForeground(boolean idleTimespan) {
        // The boolean goes to the service as the string "true" or "false" under "idle.timespan"
        // and is also kept in the inherited backgroundIdleSpan field.
        setExtraParams("idle.timespan", String.valueOf(idleTimespan));
        backgroundIdleSpan = idleTimespan;
    }

    public void setSuicideTime(long time) {
        // The suicide settings travel as strings through setExtraParams; for example, time 30000
        // is sent as "30000".
        setExtraParams("suicide.time.startup", String.valueOf(time));
    }

    public void setSuicideEnabled(boolean suicide) {
        setExtraParams("suicide.enabled", String.valueOf(suicide));
    }

    public void setServerEndpoint(byte[] ipArray, int port) {
        // Joins DataUtils.ipToString's address, a colon and the port, then takes the same path as
        // a textual debug server.
        setDebugServer2(DataUtils.ipToString(ipArray) + ":" + port);
    }

    public void setDebugServer2(String ipPortPairs) {
        AppLogger.logInfo("WnsClient", "Set Debug Server => " + ipPortPairs);
        // The host always records the value, but it is forwarded as "wns.debug.ip" only when the
        // service is already available.
        setDebugServer(ipPortPairs);
        if (isServiceAvailable()) {
            setExtraParams("wns.debug.ip", ipPortPairs);
        }
    }

    public void setGuestPostfix(String[] postfix) {
        if (postfix == null) {
            return;
        }
        StringBuilder strBuffer = new StringBuilder();
        // Each entry is followed by ';', so {"a", "b"} gives "a;b;". An empty array sends an empty
        // string, while null sends nothing.
        for (String aPostfix : postfix) {
            strBuffer.append(aPostfix);
            strBuffer.append(';');
        }
        setExtraParams("guest.postfix", strBuffer.toString());
    }

    public void stopAndUnbindService() {
        // Remote command 10 carries no arguments and no callback, so no result comes back.
        new RemoteCode(10, null, null).send();
    }

    public void fetchInfo(String openId, SingleCallback rsp) {
        OpenIdArgs info = new OpenIdArgs();
        info.setOpenId(openId);
        // Remote command 21 carries the openId, and the reply arrives through rsp.
        new RemoteCode(21, info, rsp).send();
    }

    public void bindUser(String uid, boolean bBind, ChannelCallback cb) {
        // Quick verification mode rejects binding with code 901, and an empty uid is rejected with
        // -101. With a callback, the rejection is delivered at once as a DescResult with null
        // args; without one, an IllegalArgumentException is thrown.
        if (WnsGlobal.isQuickVerificationMode()) {
            if (cb != null) {
                BundleWrapper.DescResult result = new DescResult();
                result.setWnsCode(901);
                cb.onChannelResult(null, result);
            } else {
                throw new IllegalArgumentException(
                        "quick verification mode does not support the operation[bind]");
            }
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            if (cb != null) {
                BundleWrapper.DescResult result = new DescResult();
                result.setWnsCode(-101);
                cb.onChannelResult(null, result);
            } else {
                throw new IllegalArgumentException("args illegal, uid=" + uid);
            }
            return;
        }
        BundleWrapper.BindInfo bindInfo = new BundleWrapper.BindInfo();
        bindInfo.setBind(bBind);
        bindInfo.setUid(uid);
        // A valid request goes out as remote command 12, with bBind choosing bind or unbind.
        new RemoteCode(12, bindInfo, cb).send();
    }

    @Override
    public long getWid() {
        return super.getWid();
    }

    @Override
    public String getSvrAddress() {
        return super.getSvrAddress();
    }

    @Override
    public void cancelAllPendingCodes() {
        startServiceDeprecated();
    }

    @Override
    public int sendRequest(String busiName, int timeOut, String trace, byte[] buffer,
                           RequestCallback cb) {
        // This overload passes priority 0 to the full form.
        return sendRequest(busiName, timeOut, trace, buffer, 0, cb);
    }

    @Override
    public int sendRequest(String busiName, final int timeout, String trace, byte[] buffer,
                           int priority, final RequestCallback cb) {
        // Rejections return -1 and either call cb at once with code 901 or throw when cb is null.
        // Both quick verification mode and an empty command use 901, and the exception text shows
        // buff.len=null for a null buffer.
        if (WnsGlobal.isQuickVerificationMode()) {
            if (cb != null) {
                BundleWrapper.TransferResult result = new BundleWrapper.TransferResult();
                result.setWnsCode(901);
                cb.onRequestReply(null, result);
            } else {
                throw new IllegalArgumentException(
                        "quick verification mode does not support the operation, " +
                                "cmd=" + busiName + ",timeout=" + timeout +
                                ",buff.len=" + ((buffer != null) ? buffer.length : null));
            }
            return -1;
        }

        if (TextUtils.isEmpty(busiName)) {
            if (cb != null) {
                BundleWrapper.TransferResult result = new BundleWrapper.TransferResult();
                result.setWnsCode(901);
                cb.onRequestReply(null, result);
            } else {
                throw new IllegalArgumentException("args illegal, " +
                        "cmd=" + busiName + ",timeout=" + timeout +
                        ",buff.len=" + ((buffer != null) ? buffer.length : null));
            }
            return -1;
        }

        BundleWrapper.TransferArgs transferArgs = new BundleWrapper.TransferArgs();
        transferArgs.setCommand(busiName);
        transferArgs.setTimeout(timeout);
        transferArgs.setBusiData(buffer);
        transferArgs.setTraceId(trace);
        // The wrapper lets cb be null, in which case the reply is dropped without failing.
        sendLongRequest(transferArgs, new ResponseCallbacks.RequestCallback() {

            @Override
            public void onRequestReply(TransferArgs args, TransferResult result) {
                if (cb != null) {
                    cb.onRequestReply(args, result);
                }
            }
        });
        // A return of 0 only means the request was handed off; success or failure is reported
        // later through cb.
        return 0;
    }

    @Override
    public com.tencent.wns.client.inte.WnsHttpConnection openConnection(
            int protocol, String host, String uri) throws MalformedURLException {
        return com.tencent.wns.http.UrlFactory.createRequest(protocol, host, uri);
    }

    @Override
    public void setServerPort(String domain, int port) {
        // An empty domain is passed on as "". Port 0 sends the domain alone, and any other port
        // sends "domain:port", so ("host", 8080) gives "host:8080".
        if (TextUtils.isEmpty(domain)) {
            setDebugServer2("");
        } else if (port != 0) {
            setDebugServer2(domain + ":" + port);
        } else {
            setDebugServer2(domain);
        }
    }

    @Override
    public void registerCommand(String channelId, ChannelCallback cb) {
        // Register and unregister are bindUser with bBind true or false, so they share its mode
        // and uid checks.
        bindUser(channelId, true, cb);
    }

    @Override
    public void unregisterCommand(String channelId, ChannelCallback cb) {
        bindUser(channelId, false, cb);
    }

    private WnsSDKStatus toSdkStatus(int status) {
        WnsService.WnsSDKStatus sdkStatus;
        // Only 0, 1 and 2 map to their own states; any other value, such as 5, is reported as
        // Disconnected.
        switch (status) {
            case 0:
                sdkStatus = WnsService.WnsSDKStatus.Disconnected;
                break;
            case 1:
                sdkStatus = WnsService.WnsSDKStatus.Connecting;
                break;
            case 2:
                sdkStatus = WnsService.WnsSDKStatus.Connected;
                break;
            default:
                sdkStatus = WnsService.WnsSDKStatus.Disconnected;
        }
        return sdkStatus;
    }

    @Override
    public void setStatusListener(final StatusListener onStatusListener) {
        // A null listener is ignored. Each non-null call adds one more observer that nothing here
        // removes, so registering twice delivers every change twice.
        if (onStatusListener == null) {
            return;
        }
        addObserver(new EventObserver() {
            @Override
            public void onStatusPair(int statusOld, int statusNew) {
                // Only the old/new status pair (code 6 in EventObserver) is forwarded, converted
                // on both sides; the other handlers do nothing.
                onStatusListener.onStatusChanged(toSdkStatus(statusOld), toSdkStatus(statusNew));
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onStatusChanged(int status) {
            }

            @Override
            public void onTimeChanged(int key, long val) {
            }

            @Override
            public void onMessageCode(int source, String errMsg) {
            }

            @Override
            public void onMessageDetail(int source, String errMsg, String classify) {
            }

            @Override
            public void onTimeout(long timeInMills) {
            }

            @Override
            public void onLongCode(long errCode, int source) {
            }

            @Override
            public void onLongCodeDetail(long errCode, int source, String classify) {
            }

            @Override
            public void onMessage(Message message) {
            }

            @Override
            public void onNameCode(String statusName, int errCode) {
            }

            @Override
            public void onBinaryMap(Map<String, byte[]> mapBin) {
            }

            @Override
            public void onStringMap(Map<String, String> mapStr) {
            }
        });
    }

    @Override
    public void reportError(int type, String content) {
        // Sends remote command 13 with the type and content in TokenArgs. Errors are ignored, and
        // any response is accepted by returning true.
        TokenArgs args = new TokenArgs();
        args.setType(type);
        args.setToken(content);
        new com.tencent.wns.client.WnsServiceHost.RemoteCode(
                13, args, new ResponseCallback() {

            @Override
            public void onError(BundleWrapper pack, int errCode) {
            }

            @Override
            public boolean onResponse(BundleWrapper pack, Bundle extras) {
                return true;
            }
        }).send();
    }

    @Override
    public void addBindCallback(BindCallback callback) {
        // Replaces any earlier callback; passing null stops the bind notification.
        this.callback = callback;
    }

    @Override
    protected void onServiceBound(IInterface service) {
        // The base class handles the binding first, and then the stored callback, if set, is told.
        super.onServiceBound(service);
        if (callback != null) {
            callback.onServiceBound(service);
        }
    }

    @Override
    public void reportPushElements(ArrayList<PushReportData> elements) {
        // Passes the elements to the host unchanged.
        super.reportPushElements(elements);
    }
}

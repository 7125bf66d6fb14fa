/*
 * Runs the service-side binder that client processes call over IPC to drive a native session
 * through WnsNative. It checks and forwards auth, login, transfer, logout, bind, log-report and
 * push-token requests, and it takes native callbacks that update the shared account state (mUin,
 * mUid, mOpenId) and the push registration data in mPushData. The single Instance is built
 * eagerly. Its constructor reloads a persisted Client and posts start to a worker thread, and
 * start initialises the native side once under mInitNativeLock before replaying a saved login. The
 * client description and the last successful login are kept in ConfigStore, so a restarted process
 * can resume without the client reconnecting first. Most native callbacks are re-posted to
 * binderWorker, so their state changes run one at a time on that thread.
 */
package com.tencent.wns.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.tencent.base.AppContext;
import com.tencent.base.data.DataUtils;
import com.tencent.base.os.WorkerThread;
import com.tencent.base.os.network.NetworkType;
import com.tencent.base.os.clock.AlarmClockReceiver;
import com.tencent.base.os.info.NetworkInfo;
import com.tencent.base.os.info.NetworkStateListener;
import com.tencent.base.os.info.NetworkStatus;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.karaoke.country.CountryUtil;
import com.tencent.karaoke.country.state.StateFlags;
import com.tencent.wns.account.AccountManager;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.WnsConfigStore;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.ConfigStore;
import com.tencent.wns.data.MigrateManager;
import com.tencent.wns.data.PushData;
import com.tencent.wns.ipc.BundleWrapper;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.log2.WnsLogger;
import com.tencent.wns.report.AccessCollector;
import com.tencent.wns.report.ReportEvent;
import com.lordaren.device.DeviceStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Besides serving IPC calls, the binder listens for network changes (registered once in start) and
 * observes ConfigManager (registered in the constructor), forwarding changed config maps to the
 * client as event 1.
 */
public final class WnsBinder extends IWnsService.Stub implements NetworkStateListener, Observer {

    private static final String TAG = "WnsBinder";

    public static final boolean USE_WNS_NATIVE = true;

    /**
     * Built when the class is first used, so every constructor side effect runs then: migration,
     * the alarm receiver, client recovery, the runtime-state listener and screen listening.
     */
    public static final WnsBinder Instance = new WnsBinder();
    /**
     * Serial worker thread; code here only posts Runnables to its handler, which keeps native
     * callbacks and recovery steps from running at the same time.
     */
    private WorkerThread binderWorker;

    AlarmClockReceiver mAlarmClockReceiver;

    private ScreenReceiver mScreenReceiver;

    private WnsBinder() {
        mAlarmClockReceiver = new AlarmClockReceiver();
        MigrateManager.getInstance().transAuthInfo(); //数据迁移相关逻辑
        MigrateManager.getInstance().initAuthManager();//数据迁移相关逻辑
        // Must run before recoveryClient and listenScreenEvent, which both post to binderWorker's
        // handler. Without it, recovery would fall into its catch and log a failure, and the
        // screen receiver would never be registered.
        initWorkerThread();

        mAlarmClockReceiver.init(AppContext.getContext());

        // From here on, config changes reach update(), which forwards them to the client.
        ConfigManager.getInstance().addObserver(this);

        WnsSuicide.setEnabled(false);

        //初始化时先调计到后台运行
        WnsGlobal.setBackground(true);

        // Reloads the client saved by protectClient in an earlier run and schedules start(client,
        // 0), so the native session resumes before any client process has called setClientInfo.
        recoveryClient();

        WnsSuicide.rescueClient(5000l);

        // Every foreground/background transition is passed to the native layer as a "runmode"
        // notification by mRuntimeStateListener.
        WnsGlobal.addRuntimeStateListener(mRuntimeStateListener);

        listenScreenEvent();//监听锁屏
    }

    /**
     * Returns an empty string while no account is logged in; it is set by onAuthLoginSucc and
     * cleared by notifyLogoutResult.
     */
    public String getUid() {
        return mUid;
    }
    private void initWorkerThread() {
        binderWorker = new WorkerThread("Wns.Binder.Worker", true, 0, binderWorkerCallback);
    }

    /**
     * Returning false for every message lets the Handler fall back to its own handleMessage; this
     * class sends no messages and uses only post().
     */
    private Handler.Callback binderWorkerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    };

    //判断锁屏
    private void listenScreenEvent() {
        // The work is posted because AppContext and the system services are read there rather than
        // in the constructor; if the worker is missing, no screen receiver is registered at all.
        if (binderWorker != null) {
            binderWorker.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Context ctx = AppContext.getContext();
                    if (ctx == null) {
                        return;
                    }
                    PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                    if (pm != null) {
                        boolean interactive = false;
                        // PowerManager.isInteractive exists from API 20; older releases only offer
                        // isScreenOn, which reports the same screen state.
                        if (Build.VERSION.SDK_INT > 19) {
                            interactive = pm.isInteractive();//true表示屏幕亮着
                        } else {
                            interactive = pm.isScreenOn();
                        }
                         WnsLogger.error(TAG, "screen is " + (interactive ? "on" : "off"));
                    }
                    // The receiver only logs the screen changes; it is kept in mScreenReceiver and
                    // registered on the application context.
                    mScreenReceiver = new ScreenReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_SCREEN_OFF);//锁屏
                    filter.addAction(Intent.ACTION_SCREEN_ON);//开屏
                    ctx.registerReceiver(mScreenReceiver, filter);
                }
            });
        }
    }

    /**
     * 屏幕监听类
     */
    class ScreenReceiver extends BroadcastReceiver {

        /**
         * Only the two actions in the filter are told apart; any other action, or a null intent,
         * is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    WnsLogger.error(TAG, "screen is off");

                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    WnsLogger.error(TAG, "screen is on");
                }
            }
        }
    }


    /**
     * The source tells the callers apart: 1 comes from setClientInfo over IPC and 0 from
     * recoveryClient's replay. Only source 1 may replace a client that is already set.
     */
    public WnsBinder start(Client clientInfo, int source) {
        WnsLogger.info(TAG, "start begin:" + source);

        // Events 10 (with the current time) and 1 (with the whole config map) are sent on every
        // start, including repeated calls after initialisation.
        WnsNotify.sendEvent(10, 0, System.currentTimeMillis());

        WnsNotify.sendEvent(1, 0, ConfigManager.getInstance().getConfig());

        // Calling getInstance here makes sure the AccountManager singleton exists before native
        // initialisation and account recovery use it.
        AccountManager.getInstance();

        // Double-checked locking: mDidInitNative is volatile, so the unlocked read is cheap, and
        // the second read under mInitNativeLock stops two concurrent starts from both
        // initialising.
        if (mDidInitNative == false) {
            synchronized (mInitNativeLock) {
                if (mDidInitNative == false) {
                    WnsGlobal.setClient(clientInfo);
                    // Saves the client string right away, so a process restart can rebuild the
                    // client through recoveryClient.
                    protectClient();

                    WnsGlobal.setAppInfo(clientInfo, false);


                    // The network listener is added only inside this once-only block, so repeated
                    // starts never register it twice.
                    NetworkInfo.addListener(this);

                    recoverAccount();

                    // The flag is set last, so onNetworkStateChanged, which checks it, only
                    // retries the wid login after the listener and account recovery are in place.
                    mDidInitNative = true;
                }
            }
        }

        final Client originClientInfo = WnsGlobal.getClient();
        // Clients are compared by their toString form. For example, if recovery started with the
        // saved client and the app then calls setClientInfo with an equal string, nothing changes.
        // A different string replaces the client, saves it again and calls updateAppInfo rather
        // than setAppInfo.
        if (1 == source && (originClientInfo == null || !(clientInfo.toString().equals(originClientInfo.toString())))) {
            WnsGlobal.setClient(clientInfo);
            protectClient();

            WnsGlobal.updateAppInfo(clientInfo, false);
        }

        WnsLogger.info(TAG, "start end:" + source);

        return this;
    }

    /**
     * Removes both the saved client and the saved login, so the next process start neither
     * restarts the session nor replays the login.
     */
    public void stop() {
        WnsLogger.info(TAG, "top");
        cancelProtection();

        clearAccount();
    }

    @Override
    public int setClientInfo(Bundle clientInfo) throws RemoteException {
        WnsLogger.info(TAG, "setClientInfo begin");

        if (clientInfo == null) {
            return Integer.MIN_VALUE;
        }

        try {
            Bundle data = clientInfo;
            // The Client parcelable was written by another process; without this class loader,
            // getParcelable could not rebuild it.
            data.setClassLoader(Client.class.getClassLoader());

            Client ci = data.getParcelable("ipc.client.info");
            if (ci == null) {
                return Integer.MIN_VALUE;
            } else {
                Messenger messenger = data.getParcelable("ipc.client.notifier");
                if (messenger != null) {
                    // The messenger is installed before start, so the events start sends (10 and
                    // 1) reach this client.
                    WnsNotify.setMessenger(messenger);
                } else {
                    return Integer.MIN_VALUE;
                }

                WnsBinder.Instance.start(ci, 1);
            }
        } catch (Exception e) {
            // Any failure is rethrown as an Error, so it escapes the binder call instead of
            // becoming a result code.
            throw new Error(e);
        }

        return android.os.Process.myPid();
    }

    @Override
    public int invoke(int code, Bundle args, IRemoteCallback callback) throws RemoteException {
        WnsLogger.info(TAG, "invoke begin. cmd:" + code);

        try {
            switch (code) {
                case 1: {
                    return auth(new BundleWrapper.AuthArgs(args), callback);
                }
                case 4: {
                    return login(new BundleWrapper.LoginInfo(args), callback);
                }
                case 5: {
                    return transfer(new BundleWrapper.TransferArgs(args), callback);
                }
                case 9: {
                    return transferAnonymous(new BundleWrapper.TransferArgs(args), callback);
                }
                case 6: {
                    return logout(new BundleWrapper.LoginArgs(args), callback);
                }
                case 7: {
                    return regGid(new BundleWrapper.CommandArgs(args), callback);
                }
                case 2: {
                    return register(new BundleWrapper.LoginRequestArgs(args), callback);
                }
                case 8: {
                    return reportLog(new BundleWrapper.ReportLogArgs(args), callback);
                }
                case 10: {
                    // Command 10 only refreshes the device and app info and reports 0; it never
                    // calls the callback.
                    WnsGlobal.tryUpdateDeviceInfoAndAppInfo();
                    return 0;
                }
                case 20: {
                    return setSuicideHandler(callback);
                }
                case 12: {
                    return bindUid(new BundleWrapper.BindInfo(args), callback);
                }
                case 13: {
                    return setPushToken(new BundleWrapper.TokenArgs(args), callback);
                }
                case 21:
                    return getCode(new BundleWrapper.OpenIdArgs(args), callback);
                default:
                    return -1;
            }
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new Error(e);
        }
    }


    /**
     * Login types 1, 3, 9, 10 and 11 all go to regGidOAuth; any other type returns -1 without
     * touching the callback.
     */
    public int regGid(BundleWrapper.CommandArgs args, IRemoteCallback cb) throws RemoteException {
        final int type = args.getLoginType();

        WnsLogger.info(TAG, "regGid begin. loginType:" + type);

        switch (type) {
            case 1:
            case 3:
                return regGidOAuth(args, cb);
            case 9:
            case 10:
            case 11:
                return regGidOAuth(args, cb);
        }

        return -1;
    }

    /**
     * An empty open id answers the callback with wns code -101 and returns -1. A non-zero action
     * returns -1 without a callback. Otherwise the command and business data go to the native
     * sender, and the reply reaches cb through WnsNativeCallback.
     */
    public int regGidOAuth(BundleWrapper.CommandArgs args, IRemoteCallback cb) throws RemoteException {
        final String openId = args.getNameAccount();

        if (args == null || TextUtils.isEmpty(openId)) {
            BundleWrapper.TransferResult result = new BundleWrapper.TransferResult();
            result.setWnsCode(-101);

            if (cb != null) {
                cb.onRemoteCallback(result.getBundle());
            }

            return -1;
        } else {
            if (args.getAction() != 0) {
                return -1;
            }

            WnsNative.nativeSendBizData(args.getCommand(), args.getBusiData(), 60000, false, 2,
                    0, 1, false, true, 0, 0, 0, "", null, new WnsNativeCallback(cb));

            return 0;
        }
    }

    /**
     * When an account is already logged in, it is logged out first, and authImpl runs from that
     * logout's callback, so a new auth never overlaps the previous uid. The returned value is
     * logoutSelf's 0, not authImpl's result.
     */
    public int auth(final BundleWrapper.AuthArgs args, final IRemoteCallback cb) throws RemoteException {
        if (!TextUtils.isEmpty(mUid)) {
            return logoutSelf(new IRemoteCallback() {
                @Override
                public void onRemoteCallback(Bundle bundle) throws RemoteException {
                    authImpl(args, cb);
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });
        } else {
            return authImpl(args, cb);
        }
    }

    /**
     * Returns -1 after answering the callback with a LoginResult code when the args are invalid or
     * the network is down; otherwise the result comes from WnsNative.auth.
     */
    private int authImpl(BundleWrapper.AuthArgs args, IRemoteCallback cb) throws RemoteException {
        int code = 0;
        if (!isValidAuthArg(args)) {
            code = -101;
        }

        // The network check comes second, so it overrides the arg check: invalid args while
        // offline report -602, not -101.
        if (!NetworkInfo.isNetworkAvailable()) {
            code = -602;
        }

        if (code != 0) {
            // 参数错误或无网络
            if (cb != null) {
                final BundleWrapper.LoginResult r = new BundleWrapper.LoginResult();
                r.setResultCode(code);
                cb.onRemoteCallback(r.getBundle());
            }
            return -1;
        }

        return WnsNative.auth(args, cb);
    }

    /**
     * Types 1 and 11 need a non-empty code, and types 3, 9, 10 and 13 need both an open id and a
     * token. Any other login type passes unchecked, and a null request fails.
     */
    private boolean isValidAuthArg(BundleWrapper.AuthArgs request) {
        if (request == null) {
            return false;
        }

        final int loginType = request.getLoginType();
        switch (loginType) {
            case 1:
            case 11: {
                String account = request.getCode();
                if (TextUtils.isEmpty(account)) {
                    return false;
                }
            }
            break;
            case 3:
            case 9:
            case 10:
            case 13: {
                if (TextUtils.isEmpty(request.getOpenid()) || TextUtils.isEmpty(request.getToken())) {
                    return false;
                }
            }
            break;
        }

        return true;
    }


    /**
     * Registration is not supported: the callback is never called and -1 is returned.
     */
    public int register(BundleWrapper.LoginRequestArgs args, IRemoteCallback callback) throws RemoteException {
        WnsLogger.info(TAG, "register dont support. ");
        return -1;
    }

    @Override
    public Map<Long, String> getLoginedAccounts() throws RemoteException {
        WnsLogger.debug(TAG, "getLoginedAccounts begin");

        Map<Long, String> accounts = new HashMap<Long, String>();
        if (mUin == INVALID_UIN) {
            return accounts;
        }

        accounts.put(new Long(mUin), mOpenId);
        return accounts;
    }

    @Override
    public A2Ticket getA2Ticket(String account) {
        WnsLogger.debug(TAG, "getA2TicketByOpenId begin");

        return AccountManager.getInstance().getA2Ticket(account);
    }

    @Override
    public String getOpenId(String account) throws RemoteException {
        WnsLogger.debug(TAG, "getOpenId begin");

        return AccountManager.getInstance().getOpenId(account);
    }

    @Override
    public Map<AccountInfo, A2Ticket> getA2TicketList(String[] accounts) throws RemoteException {
        WnsLogger.debug(TAG, "getA2TicketList begin");
        try {
            Map<AccountInfo, A2Ticket> a2TicketList = new HashMap<AccountInfo, A2Ticket>();
            for (String openId : accounts) {
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setOpenId(openId);

                String uid;
                try {
                    uid = AccountManager.getInstance().getUid(openId);
                    accountInfo.setUin(Long.parseLong(uid));
                } catch (NumberFormatException e) {
                    continue;
                }

                A2Ticket a2Ticket = null;
                a2Ticket = AccountManager.getInstance().getA2Ticket(uid);
                a2TicketList.put(accountInfo, a2Ticket);
            }

            return a2TicketList;
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    @Override
    public B2Ticket getB2Ticket(long uin) {
        WnsLogger.debug(TAG, "getB2Ticket begin");

        return AccountManager.getInstance().getB2Ticket("" + uin);
    }

    @Override
    public AccountInfo getAccountInfo(String openId) throws RemoteException {
        return AccountManager.getInstance().getAccountInfo(openId);
    }

    @Override
    public void setAccountInfo(String openId, AccountInfo accountInfo)
            throws RemoteException {
        AccountManager.getInstance().setAccountInfo(openId, accountInfo);
    }

    @Override
    public List<AccountInfo> getAccountList() throws RemoteException {
        return AccountManager.getInstance().getAccountList();
    }

    @Override
    public void setExtraParams(String name, String value) throws RemoteException {
        WnsLogger.debug(TAG, "setExtraParams begin");

        try {
            if ("idle.timespan".equals(name)) {
                // The value is the background flag. For example, "false" switches to foreground,
                // which then re-reads the system notification permission.
                WnsGlobal.setBackground(Boolean.valueOf(value));

                if (WnsGlobal.isForeground()) {
                    updateSystemNotificationSetting();
                }
            } else if ("suicide.enabled".equals(name)) {
                WnsSuicide.setEnabled(Boolean.valueOf(value));
            } else if ("suicide.time.startup".equals(name)) {
                WnsSuicide.setTimespan(Long.valueOf(value));
            } else if ("guest.postfix".equals(name)) {
                WnsGlobal.setGuestPrefix(value);
            } else if ("wns.debug.ip".equals(name)) {
                setWnsDebugIPList(value);
            } else if ("suicide.current.veto".equals(name)) {
                WnsSuicide.vetoCurSuicide();
            }
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    @Override
    public int getServerState() {
        // Read straight from the native session on each call; nothing is cached.
        return WnsNative.nativeGetSessionState();
    }

    @Override
    public Map<String, byte[]> getConfig() throws RemoteException {
        try {
            return ConfigManager.getInstance().getConfig();
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    @Override
    public void ackPush(long seq, long time) throws RemoteException {
    }

    /**
     * Serialises the decision in login, so two concurrent logins cannot both see the same old uid
     * and both start a logout.
     */
    private byte[] mLoginLock = new byte[0];
    /**
     * If a different uid is logged in, it is logged out first and loginImpl runs from the logout
     * callback, outside mLoginLock. With the same uid or no uid, loginImpl runs at once under the
     * lock.
     */
    private int login(final BundleWrapper.LoginInfo loginArgs, final IRemoteCallback cb) throws RemoteException {
        WnsLogger.info(TAG, "BEGIN Login => " + loginArgs);

        synchronized (mLoginLock) {
            if (!TextUtils.isEmpty(mUid) && !mUid.equals(loginArgs.getUid())) {
                return logoutSelf(new IRemoteCallback() {
                    @Override
                    public void onRemoteCallback(Bundle bundle) throws RemoteException {
                        loginImpl(loginArgs, cb);
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
            } else {
                return loginImpl(loginArgs, cb);
            }
        }
    }

    /**
     * Builds logout args from the current uid; Long.parseLong throws if mUid is not numeric. It
     * always returns 0, whatever the logout outcome; the outcome only reaches cb.
     */
    private int logoutSelf(final IRemoteCallback cb) throws RemoteException {
        BundleWrapper.LoginArgs logoutArgs = new BundleWrapper.LoginArgs();
        logoutArgs.setUin(Long.parseLong(mUid));
        logout(logoutArgs, cb);

        return 0;
    }

    /**
     * Refreshes the push flags before login: the app switch comes from the login args, and the
     * system switch from the notification manager. isDirty tells the native side to register push
     * again.
     */
    private int loginImpl(BundleWrapper.LoginInfo loginArgs, final IRemoteCallback cb) throws RemoteException {
        mPushData.bAppEnableNotification = loginArgs.getPushEnable();
        mPushData.bSystemEnableNotification = isNotificationEnabled();
        mPushData.isDirty = true;

        // State 1 is used when an auth success was recorded for this open id and login type, and 3
        // otherwise. The record is consumed: after auth records "abc" with type 3, the first login
        // with those values gets 1 and a second one gets 3.
        final int authState = WnsBinder.Instance.isAuthed(loginArgs.getOpenId(), loginArgs.getLoginType(), true)
                ? 1
                : 3;

        return WnsNative.login(loginArgs, true, mPushData, (short) authState, cb);
    }

    /**
     * Anonymous transfer is not supported: it logs and returns -1 without calling the callback.
     */
    private int transferAnonymous(BundleWrapper.TransferArgs args, IRemoteCallback cb) throws RemoteException {
        WnsLogger.info(TAG, "BEGIN transferAnonymous => " + args);
        return -1;
    }

    private int setSuicideHandler(IRemoteCallback cb) {
        WnsSuicide.setSuicideHandler(cb);
        return 0;
    }

    /**
     * With a logged-in uid, the request goes straight to native. Without one, clients with flags 3
     * queue the transfer behind a wid login and return 0; any other client gets wns code -603
     * through the callback and -1.
     */
    private int transfer(final BundleWrapper.TransferArgs transferArgs, final IRemoteCallback cb) throws RemoteException {
        WnsLogger.info(TAG, "BEGIN Transfer => " + transferArgs);

        if (TextUtils.isEmpty(mUid)) {
            // 3: WID 登录模式
            if (WnsGlobal.getClient().getFlags() == 3) {
                doWidTask(new Runnable() {
                    @Override
                    public void run() {
                        transferWid(transferArgs, cb);
                    }
                });
            } else {
                if (cb != null) {
                    BundleWrapper.TransferResult result = new BundleWrapper.TransferResult();
                    result.setWnsCode(-603);
                    cb.onRemoteCallback(result.getBundle());
                }
                return -1;
            }
        } else {
            WnsNative.transfer(transferArgs, false, cb);
            return 0;
        }

        return 0;
    }

    /**
     * mUid is checked again because queued tasks also run after a failed wid login; in that case
     * the caller still gets -603.
     */
    private void transferWid(BundleWrapper.TransferArgs transArgs, IRemoteCallback cb) {
        if (TextUtils.isEmpty(mUid)) {
            if(cb != null){
                try {
                    final BundleWrapper.TransferResult r = new BundleWrapper.TransferResult();
                    r.setWnsCode(-603);
                    cb.onRemoteCallback(r.getBundle());
                } catch (RemoteException ignored) {
                }
            }
        } else {
            WnsNative.transfer(transArgs, false, cb);
        }
    }

    /**
     * The do/while(false) is a block that can be left with break; the single callback step after
     * it then reports the result. The method always returns 0, and the real outcome goes to cb.
     */
    public int logout(BundleWrapper.LoginArgs args, IRemoteCallback cb) throws RemoteException {
        final long uid = args.getUin();
        final String account = args.getNameAccount();
        boolean hasSend = false;
        int result = 0;

        do {
            // A negative uin is allowed only when a name account is given to match against.
            if (uid < 0 && null == account) {
                result = -101;
                break;
            }

            if (mUin == INVALID_UIN) {
                result = -603;
                break;
            }

            boolean isSame = false;
            // A negative current uin means the account is matched by string: the given account is
            // compared with the open id, then with the uid. Otherwise the numeric uins are
            // compared.
            if (mUin < 0) {
                boolean shouldLogout = false;
                if (mOpenId.equals(account)) {
                    shouldLogout = true;
                } else {
                    shouldLogout = mUid.equals(account);
                }
                isSame = shouldLogout;
            } else {
                isSame = mUin == uid;
            }

            // In except mode the caller wants every account but the named one logged out. The flag
            // is cleared on the args so a reused args object acts normally next time.
            final boolean logoutOthers = args.getExceptMode();
            if (logoutOthers) {
                args.setExceptMode(false);
            }

            // Nothing is done when the match and the mode agree. A normal logout of a different
            // account, or an except-mode logout naming the current account, ends here with result
            // 0.
            if (isSame == logoutOthers) {
                break;
            }

            final boolean sendPacket2Server = args.getTellServer();
            // When the server is told, the callback is parked in mLogoutCallbacks and answered
            // later by notifyLogoutResult, so hasSend keeps it from being answered twice here.
            if (sendPacket2Server) {
                if (cb != null) {
                    synchronized (mLogoutCallbacks) {
                        mLogoutCallbacks.add(cb);
                    }
                }
                // 结果在 notifyLogoutResult 中回调
                hasSend = true;
            }

            result = WnsNative.nativeLogout(sendPacket2Server);

        } while (false);

        if (!hasSend && cb != null) {
            final BundleWrapper.ResultCodeHolder r = new BundleWrapper.ResultCodeHolder();
            r.setResultCode(result);
            cb.onRemoteCallback(r.getBundle());
        }

        return 0;
    }


    /**
     * True when nothing is logged in, or when the args name the current account. A negative uin is
     * matched by open id, with a null open id counting as a match, and a non-negative uin by
     * number.
     */
    private boolean isNotLogout(BundleWrapper.LoginArgs logoutInfo) {
        if (mUin == INVALID_UIN) {
            return true;
        }

        long uid = logoutInfo.getUin();
        if (uid < 0) {
            String openid = logoutInfo.getNameAccount();
            return (openid != null) ? openid.equals(mOpenId) : true;
        } else {
            return uid == mUin;
        }
    }

    /**
     * Runs under the same lock that logout uses to add callbacks, so a callback added during
     * delivery is not lost or answered twice.
     */
    public void notifyLogoutResult(int result) {
        synchronized (mLogoutCallbacks) {
            final BundleWrapper.ResultCodeHolder r = new BundleWrapper.ResultCodeHolder();
            r.setResultCode(result);

            // A RemoteException from one callback is ignored and the rest are still notified; the
            // list is then cleared and the state reset.
            for (IRemoteCallback cb : mLogoutCallbacks) {
                try {
                    cb.onRemoteCallback(r.getBundle());
                } catch (RemoteException ignore) {
                }
            }

            mLogoutCallbacks.clear();

            // The fields go back to their initial values, so after this getLoginedAccounts is
            // empty, getWid returns -1 and transfer answers -603 until the next login.
            mUin = INVALID_UIN;
            mUid = "";
            mOpenId = "";
            mLoginType = -1;
            mPushData.pushState = PushRegState.NotDone;

            // Removing the saved login keeps recoverOriginAccount from replaying this account
            // after a restart.
            clearAccount();
        }
    }

    @Override
    public void setPushState(long uid, boolean bAppEnableNotification) {
        WnsLogger.info(TAG, "BEGIN PushState " + uid + " => " + bAppEnableNotification);

        if (bAppEnableNotification == mPushData.bAppEnableNotification) {
            return;
        }

        mPushData.bAppEnableNotification = bAppEnableNotification;
        mPushData.isDirty = true;
        mPushData.needRegister = true;

        // Re-registration needs a non-zero uid that matches a logged-in account.
        if (0 == uid || TextUtils.isEmpty(mUid) || mUin == INVALID_UIN || uid != mUin) {
            return;
        }

        onChangePushArg();
    }

    @Override
    public void setGuestMode(long uid, boolean isGuest) throws RemoteException {
        WnsLogger.info(TAG, "BEGIN GuestMode => " + isGuest);
    }


    /**
     * The client is persisted as its string form under "protect.client.new", the same key
     * recoveryClient reads and cancelProtection removes.
     */
    private final void protectClient() {
        ConfigStore.putString("protect.client.new", WnsGlobal.getClient().toString()).apply();

        WnsLogger.error(TAG, "Client Protection Saved : " + WnsGlobal.getClient().toString());
    }

    /**
     * A missing or empty saved value means nothing to recover. A string the Client constructor
     * rejects is logged and otherwise ignored.
     */
    private final void recoveryClient() {
        final String clientInfo = ConfigStore.getString("protect.client.new", null);
        if (TextUtils.isEmpty(clientInfo)) {
            return;
        }

        WnsLogger.error(TAG, "Client Protection Loaded : " + clientInfo);
        try {
            final Client client = new Client(clientInfo);
            // No client process has connected on this path yet, so the messenger is cleared;
            // setClientInfo installs one later.
            WnsNotify.setMessenger(null);
            // start is posted rather than called here because this runs inside the constructor,
            // before Instance is assigned. start can reach loginImpl, which calls
            // WnsBinder.Instance.isAuthed and would get null.
            binderWorker.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    WnsBinder.this.start(client, 0);
                }
            });

        } catch (Exception e) {
            WnsLogger.error(TAG, "Client Protection Failed", e);
        }
    }

    private final void cancelProtection() {
        ConfigStore.remove("protect.client.new").apply();
        WnsLogger.error(TAG, "Client Protection Cleared : " + WnsGlobal.getClient());
    }

    /**
     * A cheap volatile check first, then the same check under this, so only one wid login is in
     * flight and none starts once a uid exists. mWidLoging is cleared in onWidLoginFinishedImpl.
     */
    private void doWidLogin() {
        if (mWidLoging || !TextUtils.isEmpty(mUid)) {
            //避免代码互相触发导致同时多次调用widLogin
            return;
        }
        synchronized (this) {
            if (mWidLoging || !TextUtils.isEmpty(mUid)) {
                return;
            }
            mWidLoging = true;
            WnsNative.widLogin();
        }
    }

    /**
     * Without a uid, the task is queued and a wid login is started if none is running. With a uid,
     * the task runs at once. Either way this happens while holding this, which also guards
     * mWidDelayTask.
     */
    private void doWidTask(Runnable task) {
        if (task == null) {
            return;
        }

        synchronized (this) {
            if (TextUtils.isEmpty(mUid)) {
                if (!mWidLoging) {
                    mWidLoging = true;
                    WnsNative.widLogin();
                }
                mWidDelayTask.add(task);
            } else {
                task.run();
            }
        }
    }

    /**
     * Callers must hold this. Tasks run in the order they were queued, and the queue is then
     * emptied; they run after both success and failure, so each task must check mUid itself.
     */
    private void runDelayWidTask() {
        for (Runnable each : mWidDelayTask) {
            each.run();
        }
        mWidDelayTask.clear();
    }

    /**
     * The saved login is replayed first. Only if mUid is still empty after that call does a
     * flags-3 client fall back to a wid login.
     */
    private void recoverAccount() {
        recoverOriginAccount();

        final Client client = WnsGlobal.getClient();
        if (client.getFlags() == 3) {
            if (TextUtils.isEmpty(mUid)) {
                doWidLogin();
            }
        }
    }

    /**
     * Returns false when no packed login is stored or it cannot be parsed. Otherwise login runs
     * with no callback, its RemoteException is ignored, and true is returned even if that login
     * later fails.
     */
    private boolean recoverOriginAccount() {
        final String ss = ConfigStore.getString("protect.biz.new", null);
        Log.e(TAG, "do recoverOriginAccount, ss:" + ss);
        if (TextUtils.isEmpty(ss)) {
            return false;
        }
        BundleWrapper.LoginInfo loginInfo = new BundleWrapper.LoginInfo();
        if (!loginInfo.fromPackedString(ss)) {
            return false;
        }
        try {
            login(loginInfo, null);
        } catch (RemoteException e) {
        }
        return true;
    }

    /**
     * A null LoginInfo counts as clearing; any other value replaces the stored packed login.
     */
    private void saveAccount(BundleWrapper.LoginInfo loginArgs) {
        if (loginArgs == null) {
            clearAccount();
        } else {
            ConfigStore.putString("protect.biz.new", loginArgs.toPackedString()).apply();
        }
    }

    private void clearAccount() {
        ConfigStore.remove("protect.biz.new").apply();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof HashMap<?, ?>) {
            WnsNotify.sendEvent(1, 0, data);
        }
    }

    /**
     * Null args get wns code 582 and -1. Otherwise the log is handed to native with an end time of
     * time + delta; for example, time 1000 and delta 500 give the range 1000 to 1500. The callback
     * then gets code 0 whatever the native outcome.
     */
    private int reportLog(BundleWrapper.ReportLogArgs reportInfo, IRemoteCallback cb) throws RemoteException {
        try {
            if (reportInfo == null) {
                if (cb != null) {
                    BundleWrapper.TransferResult result = new BundleWrapper.TransferResult();
                    result.setWnsCode(582);

                    cb.onRemoteCallback(result.getBundle());
                }
                return -1;
            }

            WnsNative.nativeReportLog(
                    reportInfo.getUid(),
                    reportInfo.getCategory(),
                    reportInfo.getTitle(),
                    reportInfo.getContent(),
                    reportInfo.getTime(),
                    reportInfo.getTime() + reportInfo.getDelta());

            BundleWrapper.TransferResult result = new BundleWrapper.TransferResult();
            result.setWnsCode(0);

            if (cb != null) {
                cb.onRemoteCallback(result.getBundle());
            }
        } catch (RemoteException e) {
            // A failing callback is only logged; the method still returns 0.
            WnsLogger.warn(TAG, e.getMessage(), e);
        }

        return 0;
    }

    /**
     * The value is parsed by parseWnsServiceIP into "ip:port" and split at the first colon. For
     * example, "host:8080" gives ip "host" and port 8080, and "host:" gives port 0. Text with no
     * colon sends an empty ip and port 0.
     */
    private void setWnsDebugIPList(String args) {
        String ipPort = "";
        String ip = "";
        int index = 0;
        int port = 0;
        String insideIp = "";

        insideIp = parseWnsServiceIP(args);

        if (TextUtils.isEmpty(insideIp)) {
            ipPort = "";
        } else {
            ipPort = insideIp;
        }

        try {
            index = ipPort.indexOf(":");
            if (index >= 0) {
                ip = ipPort.substring(0, index);

                if (index < ipPort.length() - 1) {
                    port = DataUtils.parseInt(ipPort.substring(index + 1), 0);
                }
            }
        } catch (Exception e) {
            WnsLogger.error(TAG, "debugip error, exception = " + e.getMessage());
            return;
        }

        // The port is narrowed to a short, so values above 32767 arrive negative.
        WnsNative.nativeSetDebugSever(ip, (short) port);
    }

    /**
     * Picks a server string from JSON: "wifi" on Wi-Fi, a carrier key inside the "mobile" object
     * on mobile, and "default" otherwise. An unknown carrier, invalid JSON or a missing "mobile"
     * object (its null access throws) all fall back to the whole input string.
     */
    private String parseWnsServiceIP(String json){
        String strWeb = "";
        try {
            JSONObject ipList = new JSONObject(json);
            if (NetworkType.isWifi()) {
                strWeb = ipList.optString("wifi");
            }else if (NetworkType.isMobile()) {
                JSONObject mobile = ipList.optJSONObject("mobile");
                if (NetworkInfo.getServiceProvider() == ServiceProvider.CHINA_MOBILE) {
                    strWeb = mobile.optString("cmcc");
                } else if (NetworkInfo.getServiceProvider() == ServiceProvider.CHINA_UNICOM) {
                    strWeb = mobile.optString("unicom");
                } else if (NetworkInfo.getServiceProvider() == ServiceProvider.CHINA_TELECOM) {
                    strWeb = mobile.optString("telecom");
                } else {
                    strWeb = json;
                }
            } else {
                strWeb = ipList.optString("default");
            }
        } catch (Exception e) {
            strWeb = json;
        }

        if (strWeb == null) {
            strWeb = json;
        }

        return strWeb;
    }


    /**
     * Shared push registration state; it is passed by reference to native login and registerPush
     * calls, and its fields are volatile because IPC threads and the worker both write them.
     */
    private PushRegData mPushData = new PushRegData();
    /**
     * True from the moment a wid login is started until onWidLoginFinishedImpl clears it, whatever
     * the result.
     */
    private volatile boolean mWidLoging = false;
    /**
     * Tasks waiting for a wid login to finish; read and written only while holding this.
     */
    private ArrayList<Runnable> mWidDelayTask = new ArrayList<Runnable>();
    /**
     * Records success or failure. Result codes 1907, 3020 and -602 are sent to the client as event
     * 7 with the uin and message. Any other result, including success, triggers another
     * registration when isDirty is still set. Always returns true.
     */
    private boolean onPushRegisterImpl(int wnsResult, int failType, String msg) {
        if (wnsResult == 0) {
            mPushData.doRegister = false;
            mPushData.pushState = PushRegState.Success;

            WnsLogger.info(TAG, "PushRegister of " + mUin + " Success，Ticket Saved");
        } else {
            mPushData.pushState = PushRegState.Failed;

            WnsLogger.error(TAG, "PushRegister of " + mUin + " Failed，ret = " + wnsResult);
        }

        if (wnsResult == 1907 || wnsResult == 3020 || wnsResult == -602) {
            WnsNotify.sendEvent(7, wnsResult, mUin,
                    msg == null ? "" : msg);
        } else if (mPushData.isDirty) {
            WnsNative.registerPush(mUid, true, mPushData, (short) 0);
        }
        return true;
    }

    /**
     * Posted, so the push state changes run on the worker, one after another with the other native
     * callbacks.
     */
    public void onPushRegister(final int result, final int bizCode, final String reason) {
        binderWorker.getHandler().post(new Runnable() {
            @Override
            public void run() {
                onPushRegisterImpl(result, bizCode, reason);
            }
        });
    }

    /**
     * Last country id that was saved, so an unchanged id is not written again and does not trigger
     * another device-info refresh.
     */
    private volatile String backupCountryID = "";
    /**
     * Only the "WnsClientInfoNotify" notification is handled. The country is saved only when
     * non-empty and changed, but all six values go to the client as event 15 every time.
     */
    public void onNativePostNotification(final String notify, final String localAddress, final String countryID, final String provinceID, final String APN,
                                         final String carrier, final String remoteAddress) {
        binderWorker.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if ("WnsClientInfoNotify".equals(notify)) {
                    if (!TextUtils.isEmpty(countryID) && !countryID.equals(backupCountryID)) {
                        // 保存国家信息
                        WnsLogger.info(TAG, "setCountryID=" + countryID);
                        backupCountryID = countryID;
                        WnsConfigStore.put(CountryUtil.COUNTRY_ID_KEY_NAME, countryID);
                        WnsGlobal.tryUpdateDeviceInfoAndAppInfo();
                    }

                    HashMap<String, String> notifyValueMap = new HashMap<>();
                    notifyValueMap.put("ClientInfoLocalIp", localAddress);
                    notifyValueMap.put("ClientInfoCountry", countryID);
                    notifyValueMap.put("ClientInfoProv", provinceID);
                    notifyValueMap.put("ClientInfoApn", APN);
                    notifyValueMap.put("ClientInfoCarrier", carrier);
                    notifyValueMap.put("RemoteIpAddress", remoteAddress);
                    WnsNotify.sendEvent(15, 0, notifyValueMap);
                }
            }
        });

    }

    /**
     * setPackage limits the broadcast to this app's own package.
     */
    public void onWebTokenUpdated(String weky) {
        Intent intent = new Intent("RECEIVER_ACTION_REFRESH_WEKY_FINISH");
        intent.setPackage(AppContext.getContext().getPackageName());
        intent.putExtra("KEY_WEKY", weky);
        AppContext.sendBroadcast(intent);
    }

    @Override
    public void onNetworkStateChanged(NetworkStatus oldStatus, NetworkStatus newStatus) {
        if (newStatus != null && newStatus.isAvailable()) {
            final Client client = WnsGlobal.getClient();
            if (client.getFlags() == 3) {
                if (TextUtils.isEmpty(mUid) && mDidInitNative) {
                    synchronized (mInitNativeLock) {
                        if (mDidInitNative && TextUtils.isEmpty(mUid)) {
                            doWidLogin();
                        }
                    }
                }
            }
        }


        WnsNative.nativePostNotification("networkstatus", WnsNativeCallback.networkStatusToNative(newStatus));
    }


    /**
     * Written once in start under mInitNativeLock; it is volatile so the unlocked reads in start
     * and onNetworkStateChanged see it.
     */
    private volatile boolean mDidInitNative = false;
    private byte[] mInitNativeLock = new byte[0];

    /**
     * Only real transitions into Foreground or Background are sent; a repeated state or any other
     * state is dropped.
     */
    private WnsGlobal.RuntimeStateListener mRuntimeStateListener = new WnsGlobal.RuntimeStateListener() {
        @Override
        public void onRuntimeStateListener(WnsGlobal.RuntimeState oldState, WnsGlobal.RuntimeState newState) {
            if (newState == WnsGlobal.RuntimeState.Foreground && oldState != newState) {
                WnsNative.nativePostNotification("runmode", WnsNativeCallback.runModeToNative(newState));
            } else if (newState == WnsGlobal.RuntimeState.Background && oldState != newState) {
                WnsNative.nativePostNotification("runmode", WnsNativeCallback.runModeToNative(newState));
            }
        }
    };

    /**
     * Callbacks waiting for a server logout result; guarded by the list itself.
     */
    private ArrayList<IRemoteCallback> mLogoutCallbacks = new ArrayList<IRemoteCallback>();
    /**
     * Marks the case where no account is logged in; logout and getLoginedAccounts test for it
     * before any other check.
     */
    private static final long INVALID_UIN = -1;
    private volatile long mUin = INVALID_UIN;
    private volatile String mUid = "";
    private volatile String mOpenId = "";
    private int mLoginType = -1;
    /**
     * One bind request held while a wid login runs; it is replaced by a newer bindUid call and
     * used or answered in onWidLoginFinishedImpl.
     */
    private volatile BundleWrapper.BindInfo mBindArgs = null;
    private volatile IRemoteCallback mBindCallback;

    // 登录信息记录池，认证成功的记录在登录时消费
    private final Map<String, Boolean> authRecord = new HashMap<String, Boolean>(5);
    /**
     * The key joins the open id and login type, so "abc" with type 3 gives "abc_3", and a null
     * open id gives "null_3". A repeat put just overwrites.
     */
    public void addAuthRecord(String openId, int loginType) {
        synchronized (authRecord) {
            String key = openId + "_" + loginType;
            authRecord.put(key, true);
        }
    }

    /**
     * If uid is not numeric, mUin keeps its previous value while mUid and mOpenId change. The
     * login info is then saved so recoverOriginAccount can replay it after a restart.
     */
    public void onAuthLoginSucc(String uid, String openid, int logintype, BundleWrapper.LoginInfo loginInfo) {
        mUid = uid;
        mOpenId = openid;
        mLoginType = logintype;

        try {
            mUin = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            WnsLogger.error(TAG, "uid error " + e);
        }
        // 保存登录信息
        saveAccount(loginInfo);
    }

    /**
     * Only the saved login is removed; the in-memory account fields are left as they are.
     */
    public void onAuthLoginFail() {
        // 清除登录信息
        clearAccount();
    }

    /**
     * With isConsume, the key is removed whether or not it was present, so each recorded success
     * is honoured once. Without it, the record stays.
     */
    public boolean isAuthed(String openId, int loginType, boolean isConsume) {
        synchronized (authRecord) {
            boolean authSucced = false;
            String key = openId + "_" + loginType;

            Boolean succTag = authRecord.get(key);
            if (isConsume) {
                authRecord.remove(key);
            }

            if (succTag != null && succTag) {
                authSucced = true;
            }

            return authSucced;
        }
    }

    @Override
    public boolean setXiaoMiId(long uid, String xiao_mi_id) throws RemoteException {
        mPushData.xiaomiId = xiao_mi_id;
        mPushData.isDirty = true;

        WnsLogger.info(TAG, "set xiaomi id:" + xiao_mi_id + ", uin:" + uid);

        if (uid != mUin) {
            WnsLogger.error(TAG, "set xiaomi id fail, uid(" + uid + ") != curuid(" + mUin + ")");
            return false;
        }

        return onChangePushArg();
    }

    @Override
    public boolean setHuaweiId(long uid, String huawei_id) throws RemoteException {
        mPushData.huaweiId = huawei_id;
        mPushData.isDirty = true;

        WnsLogger.info(TAG, "set huawei id:" + huawei_id + ", uin:" + uid);

        if (uid != mUin) {
            WnsLogger.error(TAG, "set huawei id fail, uid(" + uid + ") != curuid(" + mUin + ")");
            return false;
        }

        return onChangePushArg();
    }

    @Override
    public boolean setOppoId(long uid, String oppo_id) throws RemoteException {
        mPushData.oppoId = oppo_id;
        mPushData.isDirty = true;

        WnsLogger.info(TAG, "set oppo id:" + oppo_id + ", uin:" + uid);

        if (uid != mUin) {
            WnsLogger.error(TAG, "set oppo id fail, uid(" + uid + ") != curuid(" + mUin + ")");
            return false;
        }

        return onChangePushArg();
    }

    @Override
    public boolean setFcmId(long uid, String fcm_id) throws RemoteException {
        mPushData.fcmId = fcm_id;
        mPushData.isDirty = true;

        WnsLogger.info(TAG, "set fcm id:" + fcm_id + ", uin:" + uid);

        if (uid != mUin) {
            WnsLogger.error(TAG, "set fcm id fail, uid(" + uid + ") != curuid(" + mUin + ")");
            return false;
        }

        return onChangePushArg();
    }

    @Override
    public boolean setVivoId(long uid, String vivo_id) throws RemoteException {
        mPushData.vivoId = vivo_id;
        mPushData.isDirty = true;

        WnsLogger.info(TAG, "set vivo id:" + vivo_id + ", uin:" + uid);

        if (uid != mUin) {
            WnsLogger.error(TAG, "set vivo id fail, uid(" + uid + ") != curuid(" + mUin + ")");
            return false;
        }

        return onChangePushArg();
    }

    @Override
    public boolean setMeizuId(long uid, String meizu_id) throws RemoteException {
        mPushData.meizuId = meizu_id;
        mPushData.isDirty = true;

        WnsLogger.info(TAG, "set meizu id:" + meizu_id + ", uin:" + uid);

        if (uid != mUin) {
            WnsLogger.error(TAG, "set meizu id fail, uid(" + uid + ") != curuid(" + mUin + ")");
            return false;
        }

        return onChangePushArg();
    }

    /**
     * Re-registers with mode 2 only when logged in and when the fresh system permission differs
     * from bActiveSystemEnableNotification.
     */
    private void updateSystemNotificationSetting() {
        mPushData.bSystemEnableNotification = isNotificationEnabled();
        if (!TextUtils.isEmpty(mUid) && mPushData.bSystemEnableNotification != mPushData.bActiveSystemEnableNotification) {
            mPushData.needRegister = true;
            WnsNative.registerPush(mUid, true, mPushData, (short) 2);
        }
    }

    private boolean isNotificationEnabled() {
        // 判断应用通知是否开启
        boolean bSystemNotificationEnabled = NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
        return bSystemNotificationEnabled;
    }

    /**
     * Uses whatever mUid holds, so callers check the account first. Always returns true.
     */
    private boolean onChangePushArg() {
        WnsNative.registerPush(mUid, true, mPushData, (short) 2);
        return true;
    }

    /**
     * The response is reported before filtering, so dropped pushes are counted as well. While
     * bActiveAppEnableNotification is false, nothing is delivered.
     */
    public void onPushData(String cmd, byte[] data) {
        reportPushRsp();

        if (!mPushData.bActiveAppEnableNotification) {
            WnsLogger.info(TAG, "app disable push");
            return;
        }

        // PushData is a shared instance whose data is overwritten on each push before it is sent
        // to the client.
        PushData pushParcel = PushData.getInstance();
        pushParcel.setData(data);

        if (StateFlags.debugMode) {
            pushParcel.setFlag(StateFlags.initialized);
        }

        WnsNotify.sendPush(pushParcel);
    }

    private void reportPushRsp() {
        ReportEvent event = AccessCollector.getInstance().buildReport();

        // The report value is 1 only when both active flags are true, and 0 otherwise; the data is
        // flushed right away instead of waiting for a batch.
        final boolean isSuccess = mPushData.bActiveAppEnableNotification && mPushData.bActiveSystemEnableNotification;
        event.put(0, "karaoke.wns.pushrsp");
        event.put(2, isSuccess ? 1 : 0);

        AccessCollector.getInstance().report(event); // wns push report
        AccessCollector.getInstance().flushReportData();
    }

    @Override
    public String getWKey(String uin) throws RemoteException {
        if (TextUtils.isEmpty(uin) || !uin.equals(mUid)) {
            return "";
        }

        String wkey;

        // refreshWKey calls the same native method with true.
        if (!WnsNative.nativeIsWebKeyValid(false)) {
            wkey = "";
        } else {
            wkey = AccountManager.getInstance().getWKey(uin);
        }

        return wkey;
    }

    @Override
    public void refreshWKey(String uin) throws RemoteException {
        WnsLogger.info(TAG, "refreshWKey, uid: " + uin);

        if (TextUtils.isEmpty(uin) || !uin.equals(mUid)) {
            return;
        } else {
            WnsNative.nativeIsWebKeyValid(true);
        }
    }

    /**
     * The timer and service-info methods here return fixed values and keep no state.
     */
    @Override
    public boolean checkTimer(String name) throws RemoteException {
        return false;
    }

    @Override
    public String getReportSvr() throws RemoteException {
        return null;
    }

    @Override
    public Map<String, Object> getServiceInfos(String name) throws RemoteException {
        return null;
    }

    @Override
    public int removeTimer(String name) throws RemoteException {
        return 0;
    }

    @Override
    public String getUDID() throws RemoteException {
        String udid = DeviceStat.getInstance().getUdid();
        if (udid == null) {
            udid = "";
        }

        return udid;
    }

    @Override
    public void setExtraParamsMemKV(String appid, String key, String value)
            throws RemoteException {
    }

    @Override
    public int getThirdExpireIn(String openId) {
        return AccountManager.getInstance().getThirdExpireIn(openId);
    }

    @Override
    public boolean ping() throws RemoteException {
        return true;
    }

    @Override
    public void reportPush(byte[] data) throws RemoteException {
        if (data == null || data.length == 0) {
            WnsLogger.info(TAG, "reportPush data is empty");
            return;
        }

        if (TextUtils.isEmpty(mUid)) {
            WnsLogger.info(TAG, "reportPush uid is empty");
            return;
        }

        WnsNative.nativeReportPush(data);
    }

    /**
     * Needs both an open id and a callback, and returns -1 otherwise; the native result reaches
     * the caller through WnsNativeCallback.
     */
    public int getCode(BundleWrapper.OpenIdArgs info, IRemoteCallback callback) {
        String openId = info.getOpenId();

        if (TextUtils.isEmpty(openId) || callback == null) {
            WnsLogger.error(TAG, "openid or region or callback is null");
            return -1;
        }

        WnsNative.nativeGetCode(openId, new WnsNativeCallback(callback));
        return 0;
    }

    @Override
    public int setTimer(String name, long timeout, long data, boolean serial)
            throws RemoteException {
        return 0;
    }

    /**
     * Without a uid, only one bind can wait: an earlier pending one is answered with wns code 528
     * and replaced, and a wid login is started if none is running. With a uid, the bind goes
     * straight to native. Always returns 0.
     */
    public int bindUid(final BundleWrapper.BindInfo info, final IRemoteCallback callback) {
        if (TextUtils.isEmpty(mUid)) {
            if (mBindCallback != null) {
                final BundleWrapper.DescResult r = new BundleWrapper.DescResult();
                r.setWnsCode(528);
                try {
                    mBindCallback.onRemoteCallback(r.getBundle());
                } catch (RemoteException e) {
                    //不处理
                }
                mBindArgs = null;
                mBindCallback = null;
            }

            mBindArgs = info;
            mBindCallback = callback;
            if (!mWidLoging) {
                doWidLogin();
            }
        } else {
            WnsNative.nativeBindUid(info.getUid(), info.getBind(), new WnsNativeCallback(callback));
        }
        return 0;
    }

    /**
     * Types 1 to 6 pass the token to the matching setter with the current mUin, so the uid check
     * inside passes; other types are ignored. The callback gets a null bundle, and the return
     * value is always 0.
     */
    public int setPushToken(BundleWrapper.TokenArgs tokenArgs, IRemoteCallback callback) {
        try {
            String token = tokenArgs.getToken();
            int event = tokenArgs.getType();
            switch (event) {
                case 1:
                    setXiaoMiId(mUin, token);
                    break;
                case 2:
                    setHuaweiId(mUin, token);
                    break;
                case 3:
                    setOppoId(mUin, token);
                    break;
                case 4:
                    setVivoId(mUin, token);
                    break;
                case 5:
                    setMeizuId(mUin, token);
                    break;
                case 6:
                    setFcmId(mUin, token);
                    break;
                default:
                    break;
            }
            if (callback != null) {
                callback.onRemoteCallback(null);
            }
            return 0;
        } catch (RemoteException e) {
            //不处理
        }
        return 0;
    }

    /**
     * On success, an auth record is added first, so a later login for this open id gets auth state
     * 1. The account is then set and the queued tasks run under this, so they see the new uid.
     * Push registration with mode 1 and any pending bind follow. On failure, queued tasks still
     * run and a pending bind gets -603.
     */
    private void onWidLoginFinishedImpl(int result, int biz, String uid, int loginType) {
        WnsLogger.info(TAG, "result:" + result + ", biz:" + biz);
        if (result == 0) {
            String openid = AccountManager.getInstance().getOpenId(uid);
            BundleWrapper.LoginInfo loginInfo = new BundleWrapper.LoginInfo();
            loginInfo.setOpenId(openid);
            loginInfo.setUid(uid);
            loginInfo.setLoginType(loginType);
            loginInfo.setPushEnable(mPushData.bAppEnableNotification);
            loginInfo.setGuest(false);

            addAuthRecord(openid, loginType);
            synchronized (this) {
                mWidLoging = false;
                onAuthLoginSucc(uid, openid, loginType, loginInfo);
                runDelayWidTask();
            }
            WnsNative.registerPush(uid, true, mPushData, (short) 1);

            if (mBindCallback != null) {
                WnsNative.nativeBindUid(mBindArgs.getUid(), mBindArgs.getBind(), new WnsNativeCallback(mBindCallback));
                mBindArgs = null;
                mBindCallback = null;
            }
        } else {
            synchronized (this) {
                mWidLoging = false;
                runDelayWidTask();
            }
            if (mBindCallback != null) {
                final BundleWrapper.DescResult r = new BundleWrapper.DescResult();
                r.setWnsCode(-603);
                try {
                    mBindCallback.onRemoteCallback(r.getBundle());
                } catch (RemoteException e) {
                    //不处理
                }
                mBindArgs = null;
                mBindCallback = null;
            }
        }
    }

    /**
     * Posted, so the account and queue changes happen on the worker, one at a time with the other
     * callbacks.
     */
    public void onWidLoginFinished(final int result, final int biz, final String uid, final int loginType) {
        binderWorker.getHandler().post(new Runnable() {
            @Override
            public void run() {
                onWidLoginFinishedImpl(result, biz, uid, loginType);
            }
        });
    }

    @Override
    public long getWid() throws RemoteException {
        return mUin;
    }

    /**
     * Native status changes go to the client unchanged as event 6.
     */
    public void onWnsStatusChanged(int status, int extra) {
        WnsNotify.sendEvent(6, status, extra);
    }

    @Override
    public String getSvrAddress() throws RemoteException {
        return WnsNative.nativeGetCurSessionSvrAddr();
    }

    /**
     * Holds the push tokens and notification flags sent to native registration. This class only
     * reads the bActive fields; they start false, and while bActiveAppEnableNotification is false
     * onPushData delivers nothing.
     */
    public static class PushRegData {
        public volatile String xiaomiId = "";
        public volatile String huaweiId = "";
        public volatile String oppoId = "";
        public volatile String fcmId = "";
        public volatile String vivoId = "";
        public volatile String meizuId = "";
        public volatile PushRegState pushState = PushRegState.NotDone;
        public volatile boolean bSystemEnableNotification = true;
        public volatile boolean bAppEnableNotification = true;
        public volatile boolean bActiveSystemEnableNotification = false;
        public volatile boolean bActiveAppEnableNotification = false;
        public volatile boolean isDirty = false;
        public volatile boolean needRegister = true;
        public volatile boolean doRegister = false;
    }

    /**
     * pushState is set to Success or Failed by onPushRegisterImpl and reset to NotDone on logout.
     */
    public enum PushRegState {
        NotDone,
        Doing,
        Success,
        Failed
    }
}

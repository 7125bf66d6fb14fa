/*
 * Keeps one binder connection from the app to the IWnsService exposed by the component started and
 * bound by name, and routes every client request through it. Starting binds (and starts) the
 * service; connection callbacks hop to the worker thread, where the binder is pinged, given the
 * client info and notifier binder, stored in remoteService, and anyone waiting on bindLock is
 * woken. Each request is wrapped in a RemoteCode that is tracked in pendingCodes with a timeout on
 * the timeout thread and invoked on the invoker thread. getRemoteService blocks there until a
 * binder exists, and the request ends by remote callback, timeout, cancellation or disconnect.
 * Events pushed by the service reach Observers through the notifier thread, and unexpected
 * disconnects trigger a limited restart.
 */
package com.tencent.wns.client;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.tencent.base.AppContext;
import com.tencent.base.os.Native;
import com.tencent.base.os.WorkerThread;
import com.tencent.wns.account.AccountManager;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.ConfigStore;
import com.tencent.wns.data.PushReportData;
import com.tencent.wns.ipc.BundleWrapper;
import com.tencent.wns.ipc.BundleWrapper.AuthArgs;
import com.tencent.wns.ipc.BundleWrapper.CommandArgs;
import com.tencent.wns.ipc.BundleWrapper.LoginArgs;
import com.tencent.wns.ipc.BundleWrapper.LoginInfo;
import com.tencent.wns.ipc.BundleWrapper.LoginRequestArgs;
import com.tencent.wns.ipc.BundleWrapper.ReportLogArgs;
import com.tencent.wns.ipc.BundleWrapper.TransferArgs;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.ResponseCallbacks.BlobCallback;
import com.tencent.wns.ipc.ResponseCallbacks.GroupCallback;
import com.tencent.wns.ipc.ResponseCallbacks.KeyCallback;
import com.tencent.wns.ipc.ResponseCallbacks.ListCallback;
import com.tencent.wns.ipc.ResponseCallbacks.MessageCallback;
import com.tencent.wns.ipc.ResponseCallbacks.NonCallback;
import com.tencent.wns.ipc.ResponseCallbacks.PairCallback;
import com.tencent.wns.ipc.ResponseCallbacks.ReplyCallback;
import com.tencent.wns.ipc.ResponseCallbacks.RequestCallback;
import com.tencent.wns.ipc.ResponseCallbacks.ResponseCallback;
import com.tencent.wns.jce.QMF_SERVICE.WNS_PUSH_SDK.PushReportElement;
import com.tencent.wns.jce.QMF_SERVICE.WNS_PUSH_SDK.WnsPushReportReq;
import com.tencent.wns.log2.WnsLogger;
import com.tencent.wns.report.AccessCollector;
import com.tencent.wns.report.ReportEvent;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.service.WnsNative;
import com.tencent.wns.service.WnsNativeCallback;
import com.tencent.wns.util.WupTool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * Wns链接启动服务
 */
@SuppressWarnings("deprecation")
public class WnsServiceHost extends Observable implements ServiceConnection {
    /**
     * Upper bound on loop passes in getRemoteService, so a service that never binds cannot keep
     * the invoker thread looping forever.
     */
    private static final int MAX_BIND_ATTEMPTS = 100;
    /**
     * Length of one bind wait window: getRemoteService waits this long on bindLock after each
     * successful bind call, and the escalating unbind schedule grows in steps of this size.
     */
    private static final long BIND_WAIT_STEP_MS = 20 * 1000;
    /**
     * Pid reported by the service from setClientInfo; Integer.MIN_VALUE means no valid pid, and
     * handleServiceConnected treats that value as a failed handshake.
     */
    private volatile int servicePid = Integer.MIN_VALUE;
    /**
     * True between a successful bindService call and the next handleServiceConnected or
     * stopAndUnbindService; while set, startServiceForReason returns true without binding again.
     */
    private volatile boolean connecting = false;
    private int startCommandReturn;
    /**
     * Monitor that getRemoteService waits on and handleServiceConnected notifies, whether the
     * connection succeeded or failed.
     */
    private volatile Object bindLock = new Object();
    /**
     * Cleared by stopServiceByUser and set again by startServiceForReason;
     * handleServiceDisconnected schedules a restart only while it is true.
     */
    private volatile boolean shouldRestart = true;
    private WorkerThread eventNotifier;
    private WorkerThread serviceInvoker;
    private WorkerThread timeoutMonitor;
    private WorkerThread serviceWorker;
    /**
     * The live binder, or null when not connected; every remote call in this class checks it
     * first, and stopAndUnbindService resets it.
     */
    private volatile IWnsService remoteService;
    /**
     * Runs on the notifier thread for messages the service pushes: runtime-state messages are
     * consumed by handleRuntimeMessage, everything else is marked changed and handed to Observers
     * with the Message as argument.
     */
    private Handler.Callback eventCallback=new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg) {
            if(handleRuntimeMessage(msg))
            {
                return false;
            }
            else
            {
                setChanged();
                notifyObservers(msg);
            }
            return false;
        }
    };
    /**
     * The invoker, timeout and worker threads only run posted Runnables, which Handler dispatches
     * without consulting these callbacks, so they just decline plain messages.
     */
    private Handler.Callback invokerCallback=new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    };
    private Handler.Callback timeoutCallback=new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    };
    private Handler.Callback workerCallback=new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    };
    /**
     * RemoteCode objects sent but not yet finished; guarded by synchronizing on the set itself,
     * and used to cancel or expire requests in bulk.
     */
    private HashSet<RemoteCode> pendingCodes;
    public static final String TAG = "WnsClient";
    /**
     * Counts disconnects since the most recent RemoteCode.send, which resets it;
     * handleServiceDisconnected restarts only while it is below 3.
     */
    private volatile int restartCount = 0;
    private String debugServerIp = null;
    /**
     * Optional idle setting sent to the service on every connect as "idle.timespan"; a false value
     * also changes the result code that getRemoteService reports.
     */
    protected Boolean backgroundIdleSpan = null;
    /**
     * Initial value of the per-round wait budget used by getRemoteService; each call reloads both
     * bounds from ConfigStore, but the budget for the current call is the value held before that
     * reload.
     */
    private long bindWaitTimeMin = BIND_WAIT_STEP_MS;
    private long bindWaitTimeMax = 120 * 1000;// 120S
    /**
     * Main-looper handler that getRemoteService uses for its delayed last-resort action.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 启动Wns服务类
     *
     * @param clientInfo 客户端信息
     */
    public WnsServiceHost(Client clientInfo) {

        // Client info must be set before the connection is made, because handleServiceConnected
        // sends it to the service in the handshake bundle.
        setClientInfo(clientInfo);

        this.eventNotifier = new WorkerThread("Wns.Event.Notifier", true, 10,eventCallback);

        this.serviceInvoker = new WorkerThread("Wns.Service.Invoker", true, 0,invokerCallback);

        this.timeoutMonitor = new WorkerThread("Wns.Timeout.Monitor", true, 0,timeoutCallback);

        this.serviceWorker = new WorkerThread("Wns.Service.Worker", true, 0,workerCallback);

        this.pendingCodes = new HashSet<RemoteCode>();
    }

    /**
     * Returns true when the message is consumed here so that eventCallback does not broadcast it;
     * message code 12 carries a runtime state index in arg1.
     */
    protected boolean handleRuntimeMessage(Message msg) {
        if (msg.what == 12) {
            // arg1 indexes WnsGlobal.RuntimeState.values(), so an index outside that array throws
            // ArrayIndexOutOfBoundsException on the notifier thread.
            WnsNative.nativePostNotification("runmode", WnsNativeCallback.runModeToNative(WnsGlobal.RuntimeState.values()[msg.arg1]));

            return true;
        }

        return false;
    }

    /**
     * Calls startService on the service component before binding, so the service is started and
     * not only bound; any exception is only printed, so binding still goes ahead.
     */
    private void prepareService() {
        try {
            Intent intent = new Intent();

            AppLogger.logVerbose(WnsServiceHost.TAG, "Service Prepared Flag = " + intent.getFlags());

            intent.putExtra("onStartCommandReturn", startCommandReturn);
            intent.setComponent(new ComponentName(AppContext.getPackageName(), "com.tencent.wns.service.WnsMain"));

            // AppContext.startService returns the started component name or null, which is logged
            // as is.
            ComponentName componentName = AppContext.startService(intent);

            AppLogger.logVerbose(WnsServiceHost.TAG,
                    "Service Prepared as <" + componentName + "> with flag = " + intent.getFlags());
            AppLogger.logInfo(WnsServiceHost.TAG, "Service prepared by startService(), and componentName is " + componentName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动服务，废弃方法，为兼容
     *
     * @return 是否启动成功
     * @throws Native.NativeException
     */
    public boolean startServiceDeprecated() throws Native.NativeException {
        // Uses the same start path as the callback variant, but the callback only logs, so the
        // caller learns the outcome from the returned boolean alone.
        return startServiceInternal(false, new ServiceStartCallback() {
            @Override
            public void onResult(ServiceStartResult result) {
                WnsLogger.verbose(TAG, "THE startService(void) is NOT supported from Now");
            }
        });
    }

    /**
     * 启动服务,推荐使用此方法
     *
     * @param callback 启动回调
     * @return 是否启动成功
     */
    public boolean startServiceWithCallback(ServiceStartCallback callback) {
        return startServiceInternal(true, callback);
    }

    /**
     * 内部启动服务调用方法
     *
     * @param requireDelivery 是否要回调
     * @param callback        启动回调
     * @return 是否启动成功
     */
    public boolean startServiceInternal(boolean requireDelivery, ServiceStartCallback callback) {
        // Starts with Reason.UserCall and turns the boolean into a ServiceStartResult; true also
        // comes back when a bind is already in progress, so Success does not mean the binder is
        // connected yet.
        boolean result = false;
        try {
            result = startServiceForReason(Reason.UserCall);
        } catch (Exception e) {
            AppLogger.logError(WnsServiceHost.TAG, "startService(Reason.Restart) exception  :" + e.getMessage());
        }

        // Only Success or SystemError is delivered from here, and the callback runs synchronously
        // on the caller's thread.
        if (callback != null) {
            callback.onResult(result ? ServiceStartResult.Success : ServiceStartResult.SystemError);
        }

        return result;
    }

    /**
     * 停止服务
     */
    public void stopService() {
        stopServiceLogout(true);
    }

    /**
     * 登出停止服务
     *
     * @param kill 是否杀死进程
     */
    public void stopServiceLogout(boolean kill) {
        stopServiceByUser(true, kill);
    }

    /**
     * 用户停止服务
     *
     * @param logout 是否登出
     * @param kill   是否杀死进程
     */
    public void stopServiceByUser(boolean logout, boolean kill) {
        // Optionally tells the server to log out, then unbinds and stops the service, and
        // optionally kills the service process by the pid recorded at connect time.
        WnsLogger.debug(TAG, "Stop Service By User [ Logout = " + logout + ", Kill = " + kill + " ]");

        /*
         * 需要登出，向Wns服务器发送登出包远程登出
         */
        if (logout) {
            final BundleWrapper.LoginArgs args = new BundleWrapper.LoginArgs(-1, null, true, true);
            // The logout invoke is fire-and-forget with no callback, and it is sent only if the
            // binder answers ping; a failed call is ignored so shutdown continues.
            if (isServiceAlive()) {
                try {
                    //ID为6是登出命令
                    remoteService.invoke(6, args.getBundle(), null);
                } catch (RemoteException ignored) {
                }
            }
        }

        // 不需要系统自动重启
        shouldRestart = false;
        // shouldRestart is already false at this point, so a disconnect handled afterwards will
        // not schedule a restart.
        stopServiceForReason(Reason.UserCall);

        /*
         * 杀死进程
         */
        if (kill) {
            killServiceProcess();
        }
    }

    /**
     * 按指定原因启动并绑定服务
     */
    private boolean startServiceForReason(Reason reason) {
        // Synchronized on this, like the connect, disconnect and stop handlers, so bind and unbind
        // never interleave.
        synchronized(this) {
            AppLogger.logWarn(TAG, "Service START for " + reason);

            // Repeated calls during an outstanding bind report success without a second
            // bindService, which lets getRemoteService loop over this method without stacking
            // bindings.
            if (connecting) {
                AppLogger.logWarn(TAG, "I'm Connecting now, Take it Easy, Man?");
                return true;
            }

            shouldRestart = true;
            // The service is started before the bind, so it stays started even after this client
            // unbinds, until stopAndUnbindService stops it.
            prepareService();

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(AppContext.getPackageName(), "com.tencent.wns.service.WnsMain"));

            boolean bound = AppContext.bindService(intent, WnsServiceHost.this, Context.BIND_AUTO_CREATE);

            // One retry after 100 ms; if both binds fail, the service is stopped and false is
            // returned.
            if (!bound) {
                AppLogger.logInfo(TAG, "bindService() first time failed!!");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }

                bound = AppContext.bindService(intent, WnsServiceHost.this, Context.BIND_AUTO_CREATE);

                if (!bound) {
                    AppLogger.logInfo(TAG, "bindService() second time failed too!!");

                    stopServiceForReason(Reason.SystemFatal);

                    // A fake onServiceConnected with a null binder is posted 200 ms later so the
                    // normal connect path runs: asInterface(null) yields null, ping throws, the
                    // catch stops the service and bindLock waiters are still woken.
                    Handler handler = new Handler(AppContext.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.logInfo(TAG, "bindService() twice failed , then inform the client by called onServiceConnected()");
                            onServiceConnected(new ComponentName(AppContext.getPackageName(), "com.tencent.wns.service.WnsMain"), null);
                        }
                    }, 200);

                    return false;
                }
            }
            AppLogger.logInfo(TAG, "bindService() success!!");
            // bound is always true here, so connecting is set for every successful bind and
            // cleared again by handleServiceConnected or stopAndUnbindService.
            if (bound) {
                connecting = true;
            }

            return bound;
        }
    }

    /**
     * Uses the pid recorded at the last handshake, which may be Integer.MIN_VALUE if no handshake
     * has succeeded.
     */
    public void killServiceProcess() {
        AppLogger.logError(TAG, "Service[" + servicePid + "] will be Terminated");

        Process.killProcess(servicePid);
    }

    /**
     * The pid is reported only while a binder is held, otherwise -1.
     */
    public int getServicePid() {
        return remoteService != null ? servicePid : -1;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // Framework callbacks arrive on the main thread; the work is moved to the worker thread so
        // the ping and handshake IPC do not run there.
        serviceWorker.getHandler().post(new Runnable() {
            @Override
            public void run() {
                handleServiceConnected(name,service);
            }
        });
    }

    /**
     * Handshake: ping, send client info plus the notifier binder, keep the returned pid and
     * binder, then push debug and idle settings. Any failure unbinds and stops the service, and
     * bindLock is notified in every case so getRemoteService stops waiting.
     */
    private void handleServiceConnected(ComponentName name, IBinder service)
    {
        synchronized(WnsServiceHost.this) {
            try {
                AppLogger.logError(TAG, "onServiceConnected, service=" + service);
                if (connecting) {
                    connecting = false;
                }

                IWnsService binder = IWnsService.Stub.asInterface(service);

                // A binder that fails ping is dropped before it is stored, so remoteService stays
                // null.
                if (!binder.ping()) {
                    AppLogger.logWarn(TAG, "ping failed");
                    stopServiceForReason(Reason.ClientError);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable("ipc.client.info", getClientInfo());
                bundle.putParcelable("ipc.client.notifier", eventNotifier.getNotifierBinder());

                // The service returns its pid from the handshake; Integer.MIN_VALUE is checked
                // below as a rejection.
                servicePid = binder.setClientInfo(bundle);

                // The binder is published and onServiceBound is called before the pid check, so a
                // subclass hook can see a binder that is dropped on the next line.
                remoteService = binder;

                onServiceBound(remoteService);

                if (servicePid == Integer.MIN_VALUE) {
                    stopServiceForReason(Reason.ClientError);
                    return;
                }

                // Debug server and idle span are reapplied on every connect, so values set while
                // disconnected take effect at the next bind.
                if (debugServerIp != null) {
                    AppLogger.logInfo(TAG, "Set Debug Server => " + debugServerIp);
                    remoteService.setExtraParams("wns.debug.ip", debugServerIp);
                }
                // Goes through setExtraParams, which posts to the invoker thread, whereas the
                // debug IP above is set synchronously on this thread.
                if (backgroundIdleSpan!=null)
                {
                    AppLogger.logInfo(TAG, "Set background => " + backgroundIdleSpan);
                    setExtraParams("idle.timespan",String.valueOf(backgroundIdleSpan));
                }
            } catch (Exception e) {

                // Also reached for a null binder, where binder.ping() throws a
                // NullPointerException.
                stopServiceForReason(Reason.ClientError);
            }

            if (remoteService != null) {
                AppLogger.logError(TAG, "onServiceConnected got a binder");
            }

            // Wakes getRemoteService, which re-checks remoteService to tell success from failure.
            synchronized (bindLock) {
                bindLock.notifyAll();
            }
         }
    }

    /**
     * Hook for subclasses, called on the worker thread inside the monitor of this object right
     * after the binder is stored.
     */
    protected void onServiceBound(IInterface service) {
    }

    /**
     * Serializes teardown with connect and start on this object's monitor and swallows any
     * exception so callers can always continue.
     */
    private void stopServiceForReason(Reason reason) {
       synchronized (WnsServiceHost.this) {
           try {
               AppLogger.logWarn(TAG, "Service STOP for " + reason);
               stopAndUnbindService();

           } catch (Exception e) {
               e.printStackTrace();
           }
       }
    }

    /**
     * Unbind and stop are each guarded separately, so a failing unbind (for example when not
     * bound) still lets the stop run, and the binder is always cleared at the end.
     */
    private void stopAndUnbindService()
    {
        AppLogger.logWarn(WnsServiceHost.TAG, "stopAndUnbindService now");
        // Clearing connecting lets the next startServiceForReason call bind again instead of
        // returning early.
        connecting = false;
        try {
            AppContext.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(AppContext.getPackageName(), "com.tencent.wns.service.WnsMain"));
            AppContext.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        remoteService = null;
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // Disconnect handling also runs on the worker thread, so it is ordered after any connect
        // handling already queued there.
        serviceWorker.getHandler().post(new Runnable() {
            @Override
            public void run() {
                handleServiceDisconnected(name);
            }
        });
    }

    /**
     * Counts the disconnect, tears down the connection, and if a restart is allowed posts one to
     * the front of the timeout thread's queue so it runs before pending timeout callbacks.
     */
    private void handleServiceDisconnected(ComponentName name)
    {
        synchronized(WnsServiceHost.this) {
            restartCount++;

            stopServiceForReason(Reason.Disconnect);

            if (shouldRestart) {
                timeoutMonitor.getHandler().postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        // Requests whose invoke already returned are waiting for a callback from a
                        // service that is gone, so they are failed now instead of waiting for
                        // their full timeout.
                        expireTimedOutCodes();

                        try {
                            // Short pause before rebinding; it blocks only the timeout thread.
                            Thread.sleep(500);
                        } catch (InterruptedException ignored) {
                        }

                        // Example: with no send in between, the third disconnect leaves
                        // restartCount at 3, so no restart is made; the next send resets the
                        // counter to 0.
                        if (restartCount < 3) {
                            try {
                                startServiceForReason(Reason.Restart);
                            } catch (Exception e) {
                                AppLogger.logError(WnsServiceHost.TAG, "startService(Reason.Restart) exception  :" + e.getMessage());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Only checks that a binder reference is held, with no IPC; isServiceAlive adds a ping.
     */
    public boolean isServiceAvailable() {
        return remoteService != null;
    }

    /**
     * A dead binder makes ping throw, which is reported as false rather than propagated.
     */
    public boolean isServiceAlive() {
        try {
            return isServiceAvailable() && remoteService.ping();
        } catch (Exception e) {
            AppLogger.logError(WnsServiceHost.TAG, "Remote Service is Dead");

            return false;
        }
    }

    /**
     * Blocks the calling thread until a binder exists or the attempts run out; in this file it is
     * called from tasks on the invoker thread. Returns the binder or null, and sends an access
     * report after every call that started with no binder.
     */
    public IWnsService getRemoteService() {
        if (remoteService == null) {
            long tmpBindWaitTimeMin = bindWaitTimeMin;
            long startTime = System.currentTimeMillis();
            // Bounds are refreshed from ConfigStore for later calls, but this call keeps the
            // budget value copied just above.
            bindWaitTimeMin = ConfigStore.getLong("BindWaitTimeMin", BIND_WAIT_STEP_MS);
            bindWaitTimeMax = ConfigStore.getLong("BindWaitTimeMax", 120 * 1000);
            long bindWaitTimeCur = tmpBindWaitTimeMin;
            int bindWaitTimes = 0;
            boolean startOnceResult = false;
            // Each pass either binds and waits up to one 20 s window on bindLock, or sleeps 1 s
            // after a failed bind; the loop ends when a binder appears or after 100 passes.
            while (remoteService == null && bindWaitTimes++ < MAX_BIND_ATTEMPTS) {
                try {
                    // After a successful bind the budget is spent one window at a time, and when
                    // it runs out the service is fully unbound and stopped and the next round gets
                    // one more window. Example with a 20 s minimum: rounds of 1, 2, 3, 4, 5 and 6
                    // windows, with the current budget growing 20 s, 40 s, ... up to 120 s.
                    if (startOnceResult) {
                        tmpBindWaitTimeMin = tmpBindWaitTimeMin - BIND_WAIT_STEP_MS;
                        if (tmpBindWaitTimeMin <= 0) {
                            // Once the current budget has reached the maximum and the maximum is
                            // not below the minimum, the loop stops and a last-resort action is
                            // scheduled on the main thread 10 s later instead of another round.
                            if (bindWaitTimeCur >= bindWaitTimeMax && bindWaitTimeMax >= bindWaitTimeMin) {
                                // Sorry, 引导用户清除数据
                                AppLogger.logWarn(WnsServiceHost.TAG,
                                        "post delay to clean app user data");
                                mainHandler.postDelayed(new Runnable() {

                                    @SuppressLint("NewApi")
                                    @Override
                                    public void run() {
                                        // handler 当前需要放在主线程中
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            AppLogger.logWarn(WnsServiceHost.TAG,
                                                    "clean app user data to force stop app");
                                            ((ActivityManager) AppContext.getContext().getSystemService(
                                                    Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                                        } else {
                                            AppLogger.logWarn(WnsServiceHost.TAG,
                                                    "warn user to restart device");
                                        }
                                    }
                                }, 10 * 1000);// 延迟10S 清数据，等待 上报结果
                                break;
                            }
                            AppLogger.logWarn(WnsServiceHost.TAG,
                                    "stop and unbind service ,wait time = " + bindWaitTimeCur);
                            // While connecting is true, startServiceForReason would just return
                            // true; unbinding clears it so the next pass really binds again.
                            stopAndUnbindService();
                            tmpBindWaitTimeMin = bindWaitTimeCur + BIND_WAIT_STEP_MS;
                            bindWaitTimeCur = tmpBindWaitTimeMin;
                        }
                    }

                    // The outcome of this attempt decides on the next pass whether the budget is
                    // spent.
                    startOnceResult = startServiceForReason(Reason.Restart);
                    if (startOnceResult) {
                        synchronized (bindLock) {
                            try {
                                // handleServiceConnected notifies this lock on success and on
                                // failure, so the wait ends early either way and the loop
                                // condition re-checks remoteService.
                                bindLock.wait(BIND_WAIT_STEP_MS);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    } else {
                        SystemClock.sleep(1000);
                    }

                } catch (Exception e) {
                    AppLogger.logError(WnsServiceHost.TAG,
                            "startService(Reason.Restart) exception  :" + e.getMessage());
                    // A pass that throws backs off for 5 s before the next attempt.
                    SystemClock.sleep(5 * 1000);
                }
            }

            long endTime = System.currentTimeMillis();
            // 上报 辅助分析uin
            long uin = 10000;
            // The last key seen in the map of logged-in accounts becomes the reported uin; 10000
            // stays when there is no map, which is always the case when no binder came up.
            Map<Long, String> sAccounts = getLoggedInAccounts();
            if (sAccounts != null) {
                for (Map.Entry<Long, String> accountEntry : sAccounts.entrySet()) {
                    uin = accountEntry.getKey();
                }
            }
            ReportEvent reportEvent = AccessCollector.getInstance().buildReport();
            reportEvent.put(4, uin);
            reportEvent.put(0, "wns.bind.fail");
            reportEvent.put(5, endTime - startTime);
            // Result code is 0 when a binder was obtained, 603 when backgroundIdleSpan is set and
            // false, and 602 otherwise.
            int bindResultCode = 602;
            if (remoteService != null) {
                bindResultCode = 0;
            } else {
                if (backgroundIdleSpan != null && !backgroundIdleSpan) {
                    bindResultCode = 603;
                }
            }
            reportEvent.put(2, bindResultCode);

            AccessCollector.getInstance().report(reportEvent);
            AppLogger.logInfo(WnsServiceHost.TAG,
                    "wns.bind.fail report to mm , errCode = " + bindResultCode);
        }
        return remoteService;
    }

    /**
     * All remote work posted here runs one item at a time on the invoker thread, so a task blocked
     * in getRemoteService delays every task behind it.
     */
    protected void postInvoke(final Runnable runnable) {
        serviceInvoker.getHandler().post(runnable);
    }

    protected void postInvokeDelayed(final Runnable runnable, long delayMillis) {
        serviceInvoker.getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Timeouts of 1 ms or less are not scheduled, so such a request ends only by callback,
     * cancellation or expiry on disconnect.
     */
    private void addPendingCode(RemoteCode pending) {
        // The RemoteCode is posted as both Runnable and token, so it can later be removed by
        // identity; when it fires, run() fails the request unless it already finished.
        if (pending.getTimeoutMs() > 1) {
            timeoutMonitor.getHandler().postAtTime(pending, pending, SystemClock.uptimeMillis() + pending.getTimeoutMs());
        }

        synchronized (pendingCodes) {
            pendingCodes.add(pending);
        }
    }

    /**
     * Called from setFinished(true), so the code has finished and releaseRefs really drops the
     * request and callback.
     */
    private void removePendingCode(RemoteCode remoteCode) {
        synchronized (pendingCodes) {
            timeoutMonitor.getHandler().removeCallbacks(remoteCode, remoteCode);
            pendingCodes.remove(remoteCode);
            remoteCode.releaseRefs();
        }
    }

    /**
     * The set is copied and cleared under the lock, and each code's run() is called outside the
     * lock, so callback code never runs while pendingCodes is held.
     */
    @SuppressWarnings("unchecked")
    private void cancelAllPendingCodes() {
        // Never Run Things in a synchronized block, IF YOU DON'T know where it
        // is
        HashSet<RemoteCode> cancels;

        synchronized (pendingCodes) {
            cancels = new HashSet<RemoteCode>(pendingCodes);
            pendingCodes.clear();
        }

        // run() on an unfinished code calls onError with 528 and marks it finished; codes that
        // finished meanwhile do nothing.
        for (Runnable code : cancels) {
            timeoutMonitor.getHandler().removeCallbacks(code, code);
            code.run();
        }
    }

    /**
     * Removes and fails only codes whose remote invoke has already returned (expired true); codes
     * still queued or inside invoke stay pending and keep their own timeout.
     */
    @SuppressWarnings("unchecked")
    private void expireTimedOutCodes() {
        HashSet<RemoteCode> timeouts;

        synchronized (pendingCodes) {
            timeouts = new HashSet<RemoteCode>();

            for (Iterator<RemoteCode> it = pendingCodes.iterator(); it.hasNext()
                    ;) {
                RemoteCode pending = it.next();

                if (pending.isExpired()) {
                    timeouts.add(pending);
                    it.remove();
                }
            }
        }

        for (Runnable timeout : timeouts) {
            timeoutMonitor.getHandler().removeCallbacks(timeout, timeout);
            timeout.run();
        }
    }

    /**
     * Every send helper builds a RemoteCode with its request code and, unless a timeout is given,
     * the default timeout, and sends it asynchronously.
     */
    public void sendRequest(AuthArgs args, BlobCallback callback) {
        new RemoteCode(1, args, callback).send();
    }

    public void sendRequest(AuthArgs args, KeyCallback callback) {
        new RemoteCode(1, args, callback).send();
    }

    public void sendCallbackRequest(LoginRequestArgs args, MessageCallback callback) {
        new RemoteCode(2, args, callback).send();
    }

    public void sendRequest(LoginInfo account, GroupCallback callback) {
        new RemoteCode(4, account, callback).send();
    }

    /**
     * The timeout is 90 s plus the request's own timeout; for example, a 30000 ms transfer gets
     * 120000 ms.
     */
    public void sendLongRequest(TransferArgs request, RequestCallback callback) {
        new RemoteCode(5, request, callback, 90 * 1000 + request.getTimeout()).send();
    }

    public void sendLongRequestAlt(TransferArgs request, RequestCallback callback) {
        new RemoteCode(9, request, callback, 90 * 1000 + request.getTimeout()).send();
    }

    public void sendRequest(CommandArgs request, ListCallback callback) {
        new RemoteCode(7, request, callback).send();
    }

    public void sendRequest(NonCallback callback) {
        new RemoteCode(20, null, callback).send();
    }

    /**
     * Set synchronously and only when a binder is already held; unlike setExtraParams it never
     * waits for a bind.
     */
    public void setMailSuicideVeto() {
        if (isServiceAvailable()) {
            try {
                remoteService.setExtraParams("suicide.current.veto", "1");
            } catch (RemoteException ignored) {
            }
        }
    }

    public void sendCommand(long accountUin, String title, String load,
                            long timeout, long transactionId, ReplyCallback callback) {
        ReportLogArgs replyLog = new ReportLogArgs();
        replyLog.setAccountUin(accountUin);
        replyLog.setTitle(title);
        replyLog.setContent(load);
        replyLog.setTime(timeout);
        replyLog.setDelta(transactionId);
        new RemoteCode(8, replyLog, callback).send();
    }

    public void sendCommand(String account, String title, String load,
                            long timeout, long transactionId, ReplyCallback callback) {
        ReportLogArgs replyLog = new ReportLogArgs();
        replyLog.setUid(account);
        replyLog.setTitle(title);
        replyLog.setContent(load);
        replyLog.setTime(timeout);
        replyLog.setDelta(transactionId);
        new RemoteCode(8, replyLog, callback).send();
    }

    public void sendCommand(String account, String title, String load,
                            long timeout, long transactionId, String category, ReplyCallback callback) {
        ReportLogArgs replyLog = new ReportLogArgs();
        replyLog.setUid(account);
        replyLog.setTitle(title);
        replyLog.setContent(load);
        replyLog.setTime(timeout);
        replyLog.setDelta(transactionId);
        replyLog.setCategory(category);
        new RemoteCode(8, replyLog, callback).send();
    }

    public void sendCommand(String account, String title, String load,
                            String filePath, String outFile, long timeout, long transactionId,
                            ReplyCallback callback) {
        ReportLogArgs replyLog = new ReportLogArgs();
        replyLog.setUid(account);
        replyLog.setTitle(title);
        replyLog.setContent(load);
        replyLog.setFilepath(filePath);
        replyLog.setTime(timeout);
        replyLog.setDelta(transactionId);
        replyLog.setCategory(outFile);
        new RemoteCode(8, replyLog, callback).send();
    }

    /**
     * All outstanding requests are failed with 528 before the logout request is queued, so none of
     * them can complete after the logout.
     */
    public void sendLogout(LoginArgs args, PairCallback callback) {

        AppLogger.logWarn(TAG, "Clear All Pendin' Request For LOGOUT");

        cancelAllPendingCodes();

        // 15 s by default, 20 s when the server is also told about the logout.
        long timeout = 15 * 1000;
        if (args.getTellServer()) {
            timeout = 20 * 1000;// wait 20 seconds at most
        }

        new RemoteCode(6, args, callback, timeout).send();
    }

    /**
     * Returns null when not connected or when the remote call fails, including a result of an
     * unexpected type.
     */
    @SuppressWarnings("unchecked")
    public Map<Long, String> getLoggedInAccounts() {
        if (isServiceAvailable()) {
            try {
                return remoteService.getLoginedAccounts();
            } catch (RemoteException ignored) {
            } catch (ClassCastException e) {
                AppLogger.logError(TAG, "Cannot use the Map", e);
            }
        }

        return null;
    }

    /**
     * Returns null when not connected or when the IPC fails.
     */
    public String getSvrAddress() {
        try {
            if (isServiceAvailable()) {
                return remoteService.getSvrAddress();
            }
        } catch (RemoteException e) {

        }
        return null;
    }

    /**
     * The account getters below ask the service first and fall back to the local AccountManager
     * when not connected or when the IPC throws RemoteException.
     */
    public AccountInfo getAccountInfo(String uid) {
        if (isServiceAvailable()) {
            try {
                return remoteService.getAccountInfo(uid);
            } catch (RemoteException ignored) {
            }
        }

        return AccountManager.getInstance().getAccountInfo(uid);
    }

    public List<AccountInfo> getAccountList() {
        if (isServiceAvailable()) {
            try {
                return remoteService.getAccountList();
            } catch (RemoteException ignored) {
            }
        }

        return AccountManager.getInstance().getAccountList();
    }

    public void setAccountInfo(String accountUid, AccountInfo info) {
        if (isServiceAvailable()) {
            try {
                remoteService.setAccountInfo(accountUid, info);
            } catch (RemoteException ignored) {
            }
        }
    }

    public A2Ticket getA2Ticket(String uid) {
        if (isServiceAvailable()) {
            try {
                return remoteService.getA2Ticket(uid);
            } catch (RemoteException ignored) {
            }
        }

        return AccountManager.getInstance().getA2Ticket(uid);
    }

    /**
     * The appid argument does not take part; the local fallback looks the ticket up by the uin as
     * a decimal string.
     */
    public B2Ticket getB2Ticket(long uin, int appid) {
        if (isServiceAvailable()) {
            try {
                return remoteService.getB2Ticket(uin);
            } catch (RemoteException ignored) {
            }
        }

        return AccountManager.getInstance().getB2Ticket(Long.toString(uin));
    }

    /**
     * Only numeric uids work: "12345" is parsed as 12345, while a uid such as "abc" logs an error
     * and returns null.
     */
    public B2Ticket getB2TicketForUid(String uid, int appid) {
        try {
            long uin = Long.parseLong(uid);
            return getB2Ticket(uin, appid);
        } catch (NumberFormatException e) {
            AppLogger.logError(TAG, "getB2Ticket with invalid uid", e);
            return null;
        }
    }

    public String getOpenId(String uid) {
        if (isServiceAvailable()) {
            try {
                return remoteService.getOpenId(uid);
            } catch (RemoteException ignored) {
            }
        }

        return AccountManager.getInstance().getOpenId(uid);
    }

    /**
     * Posted to the invoker thread, where getRemoteService may bind first; if no binder is
     * obtained, the setting is dropped.
     */
    public void setPushState(final long uin, final boolean state) {
        postInvoke(new RemoteTask() {

            @Override
            public void execute() throws RemoteException {
                IWnsService remote = getRemoteService();
                if (remote != null) {
                    remote.setPushState(uin, state);
                }
            }

        });
    }

    /**
     * Same asynchronous, bind-if-needed path as setPushState; used by the connect handshake for
     * the idle span.
     */
    public void setExtraParams(final String key, final String value) {
        postInvoke(new RemoteTask() {

            @Override
            public void execute() throws RemoteException {
                IWnsService remote = getRemoteService();
                if (remote != null) {
                    remote.setExtraParams(key, value);
                }
            }

        });
    }

    /**
     * 0 is returned when not connected or when the IPC fails.
     */
    public int getServerState() {
        if (isServiceAvailable()) {
            try {
                return remoteService.getServerState();
            } catch (RemoteException e) {
            }
        }

        return 0;
    }

    /**
     * Returns null when not connected or when the IPC fails.
     */
    public Map<String, byte[]> getConfig() {
        if (isServiceAvailable()) {
            try {
                return remoteService.getConfig();
            } catch (RemoteException e) {
            }
        }

        return null;
    }

    public Client getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(Client clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setDebugServer(String debugServerIp) {
        this.debugServerIp = debugServerIp;
    }

    /**
     * Each push-id setter below forwards only when a binder is held and returns false when not
     * connected or when the IPC fails.
     */
    public boolean setXiaoMiId(long uin, String xiaomiId) {
        boolean result = false;
        if (isServiceAvailable()) {
            try {
                result = remoteService.setXiaoMiId(uin, xiaomiId);
            } catch (RemoteException e) {
                AppLogger.logError(TAG, "", e);
            }
        }
        return result;
    }

    public boolean setHuaweiId(long uin, String huaweiId) {
        boolean result = false;
        if (isServiceAvailable()) {
            try {
                result = remoteService.setHuaweiId(uin, huaweiId);
            } catch (RemoteException e) {
                AppLogger.logError(TAG, "", e);
            }
        }
        return result;
    }

    public boolean setMeizuId(long uin, String meizuId) {
        boolean result = false;
        if (isServiceAvailable()) {
            try {
                result = remoteService.setMeizuId(uin, meizuId);
            } catch (RemoteException e) {
                AppLogger.logError(TAG, "", e);
            }
        }
        return result;
    }

    public boolean setOppoId(long uin, String oppoId) {
        boolean result = false;
        if (isServiceAvailable()) {
            try {
                result = remoteService.setOppoId(uin, oppoId);
            } catch (RemoteException e) {
                AppLogger.logError(TAG, "", e);
            }
        }
        return result;
    }

    public boolean setFcmId(long uin, String fcmId) {
        boolean result = false;
        if (isServiceAvailable()) {
            try {
                result = remoteService.setFcmId(uin, fcmId);
            } catch (RemoteException e) {
                AppLogger.logError(TAG, "", e);
            }
        }
        return result;
    }

    public boolean setVivoId(long uin, String vivoId) {
        boolean result = false;
        if (isServiceAvailable()) {
            try {
                result = remoteService.setVivoId(uin, vivoId);
            } catch (RemoteException e) {
                AppLogger.logError(TAG, "", e);
            }
        }
        return result;
    }

    /**
     * Synchronous and without binding: null when not connected or when the IPC fails.
     */
    public String getWKey(String strAppId) {
        AppLogger.logInfo(TAG, "getWKey, UID: " + strAppId);
        String result = null;
        if (isServiceAvailable()) {
            try {
                result = remoteService.getWKey(strAppId);
            } catch (RemoteException e) {
                AppLogger.logError(TAG, "", e);
            }
        } else {
            AppLogger.logInfo(TAG, "getWKey, isServiceAvailable false");
        }
        return result;
    }

    public void refreshWKey(String strAppId) {
        AppLogger.logInfo(TAG, "refreshWKey, uid: " + strAppId);
        if (isServiceAvailable()) {
            try {
                remoteService.refreshWKey(strAppId);
            } catch (RemoteException e) {
                AppLogger.logError(TAG, "", e);
            }
        } else {
            AppLogger.logInfo(TAG, "getWKey, isServiceAvailable false");
        }

    }

    /**
     * Returns an empty string when not connected or when the IPC fails.
     */
    public String getUdid() {
        String udid = "";
        if (isServiceAvailable()) {
            try {
                udid = remoteService.getUDID();
            } catch (RemoteException e) {
                AppLogger.logError(TAG, "getudid:", e);
            }
        }

        return udid;
    }

    /**
     * Falls back to the local AccountManager when not connected or when the IPC fails.
     */
    public int getThirdExpireIn(String strUid) {
        if (isServiceAvailable()) {
            try {
                return remoteService.getThirdExpireIn(strUid);
            } catch (RemoteException e) {
                AppLogger.logError(TAG, "getthirdexpirein", e);
            }
        }
        // 服务不可用或调用失败时使用本地账号数据
        return AccountManager.getInstance().getThirdExpireIn(strUid);
    }

    /**
     * Returns 0 when not connected or when the IPC fails.
     */
    public long getWid() {
        long wid = 0;
        try {
            if (isServiceAvailable()) {
                wid = remoteService.getWid();
            }
        } catch (RemoteException e) {

        }
        return wid;
    }

    /**
     * QImPush 上报接口
     */
    public void reportPushElements(ArrayList<PushReportData> pushElementsList) {
        // Empty or null input sends nothing.
        if(pushElementsList == null || pushElementsList.isEmpty()) {
            return;
        }

        // Each PushReportData is copied field by field into a PushReportElement, and the whole
        // list goes into one WnsPushReportReq.
        ArrayList<PushReportElement> pushElementArray = new ArrayList<>();
        for(PushReportData pushData : pushElementsList) {
            PushReportElement pushElement = new PushReportElement();

            pushElement.iReportType = pushData.reportType;
            pushElement.strPushID = pushData.pushId;
            pushElement.iSendTime = pushData.sendTime;
            pushElement.iClientTime = pushData.clientTime;
            pushElement.strTag = pushData.tag;
            pushElement.iPlatform = pushData.platform;
            pushElement.iBlockedReason = pushData.blockedReason;
            pushElementArray.add(pushElement);
        }

        WnsPushReportReq wnsPushMessageReportRequest = new WnsPushReportReq();
        wnsPushMessageReportRequest.setVctReport(pushElementArray);

        // The request is encoded on the calling thread; a null or empty encoding is dropped
        // silently.
        byte[] sendBody = WupTool.encode(wnsPushMessageReportRequest);
        if(sendBody == null || sendBody.length == 0) {
            return;
        }

        // Unlike the queued requests, this sends only over an existing binder and never triggers a
        // bind, so reports made while disconnected are lost.
        if(isServiceAvailable() == false)
            return;

        try {
            remoteService.reportPush(sendBody);
        } catch (RemoteException e) {
            AppLogger.logError(TAG, "getthirdexpirein", e);
        }
    }

    /**
     * One pending remote request; it is also the IRemoteCallback binder that the service calls
     * back, and the Runnable that fails it on timeout or cancellation. It finishes once, by a
     * callback whose handler returns true or by run(), and finishing removes it from pendingCodes
     * and drops its references.
     */
    protected class RemoteCode extends IRemoteCallback.Stub implements Runnable {
        /**
         * Serializes onRemoteCallback and run() so the ResponseCallback never sees a response and
         * a failure at the same time.
         */
        private Object lock;
        private ResponseCallback callback;
        private BundleWrapper request;
        private int requestCode;
        private long timeoutMs;
        protected volatile boolean finished;
        /**
         * Set only while no remote invoke is in progress: false just before invoke and true after
         * it returns, so expireTimedOutCodes can fail requests waiting on a callback from a dead
         * service.
         */
        protected volatile boolean expired;

        public RemoteCode(int requestCode, BundleWrapper request, ResponseCallback callback, long timeoutMs) {
            this.lock = new Object();
            // The 150000 ms default is overwritten right away by setTimeoutMs with the timeout
            // argument.
            this.timeoutMs = 150000L;
            this.finished = false;
            this.expired = false;

            this.setRequestCode(requestCode);
            this.setRequest(request);
            this.setCallback(callback);
            this.setTimeoutMs(timeoutMs);
            this.setFinished(false);
        }

        public RemoteCode(int requestCode, BundleWrapper request, ResponseCallback callback) {
            // 默认情况下是150s
            this(requestCode, request, callback, 150000L);
        }

        /**
         * Does nothing unless finished, so an active request keeps its callback; afterwards run()
         * and onRemoteCallback see a null callback and return.
         */
        protected void releaseRefs() {
            if (finished) {
                request = null;
                callback = null;
            }
        }

        public void send() {
            // A new request resets the disconnect counter, so the automatic restart limit counts
            // only disconnects since the last send.
            restartCount = 0;

            // Registered and given its timeout before the task is queued, so the timeout also
            // covers time spent waiting for a bind.
            addPendingCode(this);

            postInvoke(new RemoteTask() {

                @Override
                public void execute() throws RemoteException {
                    // A code failed by timeout or cancellation while still queued is skipped
                    // without any IPC.
                    if (!isFinished()) {
                        IWnsService remote = getRemoteService();

                        // No binder after getRemoteService gave up: the request is failed at once
                        // through run().
                        if (remote == null) {
                            timeoutMonitor.getHandler().removeCallbacks(this,this);
                            RemoteCode.this.run();
                        } else {
                            BundleWrapper request = getRequest();

                            if (request != null) {
                                setExpired(false);
                                remote.invoke(requestCode, request.getBundle(), RemoteCode.this);
                                // Not reached when invoke throws; RemoteTask.run handles the
                                // exception, and on DeadObjectException it runs this task again.
                                setExpired(true);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Called by the service, possibly many times per request; the ResponseCallback's return
         * value decides whether more responses are expected.
         */
        @Override
        public void onRemoteCallback(Bundle data) throws RemoteException {
            try {
                synchronized (lock) {
                    if (callback != null && !isFinished()) {
                        // A null Bundle is replaced with an empty one so response handlers always
                        // get a non-null Bundle.
                        if (data == null) {
                            data = new Bundle();
                        }

                        // Exceptions from the handler are logged here and not sent back to the
                        // remote caller.
                        setFinished(callback.onResponse(request, data));
                    }
                }
            } catch (Exception e)
            {
                AppLogger.logError("Binder", "Remote Exception Protection : ", e);
            }
        }

        /**
         * Failure path shared by timeout, cancellation, disconnect expiry and a failed bind: an
         * unfinished request gets onError with 528 once and is marked finished.
         */
        @Override
        public void run() {
            synchronized (lock) {
                if (callback != null && !isFinished()) {
                    if (request != null) {
                        callback.onError(request, 528);
                    }

                    setFinished(true);
                }
            }
        }

        public final BundleWrapper getRequest() {
            return request;
        }

        public final void setRequest(BundleWrapper request) {
            this.request = request;
        }

        public final ResponseCallback getCallback() {
            return callback;
        }

        public final void setCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        public final int getRequestCode() {
            return requestCode;
        }

        public final void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public void setTimeoutMs(long timeoutMs) {
            this.timeoutMs = timeoutMs;
        }

        public long getTimeoutMs() {
            return timeoutMs;
        }

        public boolean isFinished() {
            synchronized (this) {
                return finished;
            }
        }

        /**
         * Only the change from false to true removes the code from pendingCodes; setting the same
         * value again is a no-op, so removal happens at most once.
         */
        public void setFinished(boolean finished) {
            if (this.finished == finished) {
                return;
            }

            synchronized (this) {
                this.finished = finished;
            }

            if (finished) {
                removePendingCode(this);
            }
        }

        public boolean isExpired() {
            return expired;
        }

        public void setExpired(boolean expired) {
            this.expired = expired;
        }
    }

    /**
     * Why the connection is started or stopped; toString gives the description that appears in the
     * start and stop logs.
     */
    private enum Reason {

        UserCall("用户调用"), Restart("断开后重连"), Disconnect("服务主动断开"), ClientError(
                "发生错误断开"), RemoteDead("服务挂了"), SystemFatal("服务启动失败");

        private String reason;

        Reason(String desc) {
            this.reason = desc;
        }

        @Override
        public String toString() {
            return this.reason;
        }

    }

    /**
     * Base for work posted to the invoker thread: a DeadObjectException drops the connection and
     * runs the task again, and since execute implementations fetch the binder through
     * getRemoteService, the retry binds afresh. Other RemoteExceptions are only logged.
     */
    protected abstract class RemoteTask implements Runnable {

        @Override
        public void run() {
            try {
                execute();
            } catch (DeadObjectException deadEx) {
                stopServiceForReason(Reason.RemoteDead);
                // The retry runs on the same invoker thread, so tasks queued behind it wait until
                // it ends.
                run();
            } catch (RemoteException ex) {
                AppLogger.logError(TAG, "Remote Code Exception : ", ex);
            }
        }

        public abstract void execute() throws RemoteException;
    }

    public interface ServiceStartCallback {
        void onResult(ServiceStartResult result);
    }

    /**
     * Only Success and SystemError are produced by startServiceInternal.
     */
    public static enum ServiceStartResult {
        Success, SystemError,
        NativeDownloadFailed, // ... 下载错误
        NativeUnzipFailed, NativeLoadFailed,
    }

    /**
     * Client description sent to the service in every handshake; read on the worker thread and
     * written through setClientInfo.
     */
    private Client clientInfo;

}

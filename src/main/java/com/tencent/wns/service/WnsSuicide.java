package com.tencent.wns.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.tencent.wns.ipc.BundleWrapper;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.log2.WnsLogger;

/**
 * The service process ends itself when it was started without a client to serve (no client was
 * saved or handed over), once it has run for the start-up timespan. Only while enabled; the
 * client may veto the next one, and its handler hears of it first.
 */
public final class WnsSuicide {
    private static final String TAG = "WnsSuicide";

    private static volatile boolean enabled;
    private static volatile long timespan;
    private static volatile boolean vetoed;
    private static volatile IRemoteCallback handler;

    private WnsSuicide() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void setTimespan(long millis) {
        timespan = millis;
    }

    public static void setSuicideHandler(IRemoteCallback callback) {
        handler = callback;
    }

    public static void vetoCurSuicide() {
        vetoed = true;
    }

    /**
     * After the delay, a process that still has no client ends itself.
     */
    public static void rescueClient(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WnsGlobal.getClient() == null) {
                    suicide();
                }
            }
        }, delayMillis);
    }

    private static void suicide() {
        if (!enabled || SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime() < timespan) {
            return;
        }
        if (vetoed) {
            vetoed = false;
            WnsLogger.info(TAG, "suicide vetoed");
            return;
        }
        IRemoteCallback callback = handler;
        if (callback != null) {
            try {
                BundleWrapper.ResultCodeHolder result = new BundleWrapper.ResultCodeHolder();
                result.setResultCode(0);
                callback.onRemoteCallback(result.getBundle());
            } catch (RemoteException e) {
                WnsLogger.warn(TAG, "suicide handler gone", e);
            }
        }
        WnsLogger.info(TAG, "no client, the service process ends");
        Process.killProcess(Process.myPid());
    }
}

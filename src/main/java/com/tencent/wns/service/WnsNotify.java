/*
 * Forwards service-side events and pushes to the client. sendEvent packs what, arg1 and up to two
 * extras into a Message and sends it through the Messenger given to setMessenger. sendPush wraps
 * one PushData in a broadcast scoped to the package. While no Messenger is set, events are dropped
 * and sendEvent returns false.
 */
package com.tencent.wns.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.base.AppContext;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.PushData;

import java.io.Serializable;

/**
 * Tells the client side what the service sees: events go to the client's notifier Messenger
 * (read there by EventObserver), pushes go out as the package's WNS push broadcast (read by
 * PushReceiver).
 */
public final class WnsNotify {
    private static final String TAG = "WnsNotify";

    /**
     * Volatile, so a Messenger set on one thread is seen by senders on other threads.
     */
    private static volatile Messenger messenger;

    private WnsNotify() {
    }

    public static void setMessenger(Messenger clientMessenger) {
        messenger = clientMessenger;
    }

    public static boolean sendEvent(int what, int arg1, Object extra) {
        return sendEvent(what, arg1, extra, null);
    }

    /**
     * Event 6 carries two numbers: its extra goes in arg2. Other extras go in the bundle under
     * Const.Event.EXTRA_KEY and EXTRA2_KEY.
     */
    public static boolean sendEvent(int what, int arg1, Object extra, Object extra2) {
        // Read once into a local so that a concurrent setMessenger cannot swap it between the null
        // check and the send.
        Messenger target = messenger;
        if (target == null) {
            return false;
        }
        Message msg = Message.obtain(null, what, arg1, 0);
        // An Integer extra with no second extra also goes into arg2; for example, sendEvent(6, 0,
        // 3) gives arg2 3 as well as the bundle entry.
        if (extra instanceof Integer && extra2 == null) {
            msg.arg2 = (Integer) extra;
        }
        Bundle data = new Bundle();
        putExtra(data, Const.Event.EXTRA_KEY, extra);
        putExtra(data, Const.Event.EXTRA2_KEY, extra2);
        msg.setData(data);
        try {
            target.send(msg);
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, "send event " + what + " failed", e);
            return false;
        }
    }

    /**
     * Null and any other type are left out silently; Long and Integer are tested before
     * Serializable, so they are stored as primitives.
     */
    private static void putExtra(Bundle data, String key, Object value) {
        if (value instanceof Long) {
            data.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            data.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            data.putString(key, (String) value);
        } else if (value instanceof Serializable) {
            data.putSerializable(key, (Serializable) value);
        }
    }

    public static void sendPush(PushData push) {
        String pkg = AppContext.getPackageName();
        // The action names the package, e.g. wns.push.to.com.example.app, and setPackage keeps
        // delivery inside that package.
        Intent intent = new Intent(String.format("wns.push.to.%s", pkg));
        intent.setPackage(pkg);
        intent.putExtra(Const.PushMessage.TYPE_KEY, Const.PushMessage.TYPE_SINGLE);
        intent.putExtra(Const.PushMessage.COUNT_KEY, 1);
        intent.putExtra(Const.PushMessage.DATA_KEY, new Parcelable[] {push});
        // Only receivers holding the package's WNS_PUSH_BROADCAST permission get this intent.
        AppContext.getContext().sendBroadcast(intent, pkg + ".WNS_PUSH_BROADCAST");
    }
}

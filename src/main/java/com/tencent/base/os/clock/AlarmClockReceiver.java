package com.tencent.base.os.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.wns.service.WnsNative;

/**
 * Receives the WNS alarms (master and slave clocks) in the service process and hands each tick
 * to the native layer, which keeps the connection's timers.
 */
public class AlarmClockReceiver extends BroadcastReceiver {
    public static final String ACTION_MASTER = "com.tencent.wns.alarm.MASTER";
    public static final String ACTION_SLAVE = "com.tencent.wns.alarm.SLAVE";

    public void init(Context context) {
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MASTER);
        filter.addAction(ACTION_SLAVE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WnsNative.nativePostNotification("alarm", intent.getAction());
    }
}

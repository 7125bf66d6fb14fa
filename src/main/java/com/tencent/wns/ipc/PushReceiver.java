/*
 * Abstract broadcast receiver for push messages sent to this app. register subscribes it to the
 * action "wns.push.to." plus the package name, and only senders that hold the package's
 * WNS_PUSH_BROADCAST permission can reach it. onReceive reads the "push.type" extra and sends type
 * 1 to onPushData and type 2 to onPushEvent.
 */
package com.tencent.wns.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.base.AppContext;
import com.tencent.wns.data.PushData;

/**
 * 推送消息接收
 * 
 */
public abstract class PushReceiver extends BroadcastReceiver {

	/**
	 * 注册接收Push消息
	 * 
	 * @param context
	 *            Context对象
	 */
	public void register(Context context) {
		String action = String.format("wns.push.to.%s", context.getPackageName());
		IntentFilter filter = new IntentFilter(action);
		String permission = context.getPackageName() + ".WNS_PUSH_BROADCAST";
		AppContext.registerReceiver(this, filter, permission, null);
	}

	/**
	 * 取消注册Push回调，不在接收Push消息。
	 * 
	 */
	public void unregister() {
		AppContext.unregisterReceiver(this);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = String.format("wns.push.to.%s", context.getPackageName());
		// The action is rebuilt from the receiving context, so intents for another package's
		// action are ignored. Other push types are dropped, including a missing extra, which is
		// read as 0.
		if (action.equals(intent.getAction())) {
			int pushType = intent.getIntExtra("push.type", 0);
			if (pushType == 1) {
				PushData[] pushData = PushData.fromIntent(intent);
				onPushData(pushData);
			} else if (pushType == 2) {
				onPushEvent();
			}
		}
	}

	public abstract boolean onPushData(PushData[] datas);

	/**
	 * Empty by default, so type-2 pushes do nothing unless a subclass overrides this.
	 */
	public void onPushEvent() {

	}
}

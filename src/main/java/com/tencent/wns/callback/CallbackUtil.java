/*
 * Declares a long-valued callback interface and a static register method.
 */
package com.tencent.wns.callback;

public class CallbackUtil {
	public static void register(LongCallback callback) {
	}

	public interface LongCallback {
		void onValue(long arg);
	}

}

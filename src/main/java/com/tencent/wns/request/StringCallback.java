/*
 * Single-method callback receiving a String; Request holds one through a WeakReference.
 */
package com.tencent.wns.request;

public interface StringCallback {

	void onValue(String arg);
	
}

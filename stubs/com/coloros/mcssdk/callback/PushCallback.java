// Stand-in for the OPPO (ColorOS) push SDK (not available): register results.
package com.coloros.mcssdk.callback;

public interface PushCallback {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);
}

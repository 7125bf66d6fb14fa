package com.tencent.wns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.base.AppContext;

/**
 * The WNS service (Const.IpcConfig.SERVICE_CLASS_NAME) that WnsServiceHost binds: its binder is
 * WnsBinder. The base context is set before WnsBinder first runs, as WnsBinder reads it.
 */
public class WnsMain extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return WnsBinder.Instance;
    }
}

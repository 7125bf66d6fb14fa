package com.tencent.qqmusic.module.ipcframework.toolbox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service another process binds (IPC.connect) to call this process's IPC methods: it hands
 * out IPC's transactor.
 */
public class IPCService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return IPC.get().getBinder();
    }
}

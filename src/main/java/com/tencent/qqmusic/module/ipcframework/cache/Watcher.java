/*
 * Holds one value under a key. Whenever set brings a different value, it stores that value and
 * reports the key through IPC.get().notifyCacheChange; subclasses can redefine what counts as
 * different.
 */
package com.tencent.qqmusic.module.ipcframework.cache;

import com.tencent.qqmusic.module.ipcframework.toolbox.IPC;
import com.tencent.qqmusic.module.ipcframework.toolbox.IPCLog;

/**
 * 用于在IPC双方保持数据同步
 */

public class Watcher<T> {

    private static final String LOG_TAG = "Watcher";

    protected final String key;
    protected T value;

    public Watcher(String key,T value) {
        this.key = key;
        this.value = value;
    }

    public void set(T value){
        if (shouldUpdate(value)) {
            IPCLog.i(LOG_TAG,"[%s][set] data changed: <"+this.value+"> to <"+value+">",key);
            this.value = value;
            notifyChange();
        }
    }

    public T get(){
        return this.value;
    }

    public void notifyChange(){
        IPC.get().notifyCacheChange(key);
    }

    /**
     * Two nulls count as unchanged and a null on only one side counts as changed; otherwise the
     * negation of equals decides.
     */
    protected boolean shouldUpdate(T value) {
        return (value != null || this.value != null)
                && (value == null || this.value == null || !this.value.equals(value));
    }

}

/*
 * A Watcher for Watchable values that decides whether a value changed with the current value's
 * isChanged instead of equals. It logs the old and new values through shortMessage before the base
 * class sends the change notification.
 */
package com.tencent.qqmusic.module.ipcframework.cache;

import com.tencent.qqmusic.module.ipcframework.toolbox.IPCLog;

public class ObjWatcher<T extends Watchable> extends Watcher<T> {

    private static final String LOG_TAG = "ObjectWatcher";

    public ObjWatcher(String key,T value) {
        super(key,value);
    }

    @Override
    public void set(T value) {
        if (shouldUpdate(value)) {
            IPCLog.i(LOG_TAG,"[%s][set] data changed: <%s> to <%s>",key
                    ,this.value==null ? "null":this.value.shortMessage()
                    ,value==null ? "null" :value.shortMessage());
            this.value = value;
            notifyChange();
        }
    }

    @Override
    protected boolean shouldUpdate(T value) {
        // True when exactly one of the old and new values is null, or when both are non-null and
        // the current value's isChanged(new) reports a change; two nulls never update.
        return (value != null || this.value != null) && (value == null || this.value == null || this.value.isChanged(value));
    }

    @Override
    public void notifyChange() {
        IPCLog.i(LOG_TAG,"[%s][notifyChange] data change to <%s>",key
                ,value==null ?"null":value.shortMessage());
        super.notifyChange();
    }
}

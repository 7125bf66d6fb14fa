package com.tencent.qqmusic.module.ipcframework.cache;

/**
 * A value an ObjWatcher watches: shortMessage describes it in logs, isChanged says whether a new
 * value is worth telling the other process about.
 */
public interface Watchable {
    String shortMessage();

    /** The other value differs from this one in what watchers care about. */
    boolean isChanged(Watchable other);
}

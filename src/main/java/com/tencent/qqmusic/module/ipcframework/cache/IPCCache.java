/*
 * Keeps an in-process cache of Object[] values by string key and coordinates invalidation across
 * the IPC link. Entries live in a CacheStore, which is a HashMap-backed one when none is given. A
 * read-write lock guards store lookups, inserts and clears. invalidate only flags an entry stale,
 * so get hides it until the next put. Per-key ReentrantLocks let callers serialize work on one
 * key. Per-key CacheState records whether the other side should hear of changes: active arms a
 * key, and notifyCacheChange then sends at most one invalidation through the socket until a
 * failure resets it or active is called again.
 */
package com.tencent.qqmusic.module.ipcframework.cache;

import com.tencent.qqmusic.module.ipcframework.core.IPCSocket;
import com.tencent.qqmusic.module.ipcframework.toolbox.IPCLog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class IPCCache {

    private static final String TAG = "IPCCache";
    /**
     * Results of invalidate. INVALIDATE_LOCK_FAIL is never returned by this class, but
     * notifyCacheChange treats it, like INVALIDATE_FAIL, as a reply from socket.invalidateCache
     * worth retrying.
     */
    public static final int INVALIDATE_SUCCESS = 1;
    public static final int INVALIDATE_FAIL = 0;
    public static final int INVALIDATE_MISS = -1;
    public static final int INVALIDATE_LOCK_FAIL = -2;

    /**
     * Guards calls into the store: lookups take the read lock, while inserts and clears take the
     * write lock.
     */
    private final ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();
    /**
     * Holds one ReentrantLock per key, created on first lock or tryLock and then kept; it is
     * independent of cacheLock.
     */
    private volatile HashMap<String, ReentrantLock> keyLocks = new HashMap<String, ReentrantLock>();
    private final CacheStore store;
    /**
     * Per-key notification state; it is read and written only while holding this object's monitor.
     */
    private HashMap<String, CacheState> states = new HashMap<String, CacheState>();

    public IPCCache(){
        this(null);
    }

    /**
     * A null store selects the HashMap-backed MapCacheStore.
     */
    public IPCCache(CacheStore store){
        IPCLog.i(TAG,"[IPCCache] init start.");
        this.store = (store==null) ? new MapCacheStore() : store;
        IPCLog.i(TAG,"[IPCCache] init end.");
    }

    /**
     * Returns the cached array only for a live entry. A null key, a missing entry and a stale
     * entry all give null, so callers can't tell them apart from a cached null value.
     */
    public Object[] get(String key){
        if (key != null) {
            Entry entry = getEntry(key);
            return (entry==null) ? null
                    : entry.stale ? null
                    : entry.data;
        }
        IPCLog.e(TAG, "[get] key=null");
        return null;
    }

    /**
     * An existing entry, even a stale one, is reused: its stale flag is cleared, its data is
     * replaced in place, and true is returned. Only a new key goes through store.putEntry under
     * the write lock, and that call's result is returned. A null key returns false.
     */
    public boolean put(String key,Object[] value){
        if (key != null) {
            Entry entry = getEntry(key);
            boolean ret = false;
            if (entry != null){
                entry.stale = false;
                entry.data = value;
                ret = true;
                IPCLog.i(TAG, "[%s][put] update cache",key);
            }else {
                entry = new Entry(value);
                try {
                    cacheLock.writeLock().lock();
                    ret = store.putEntry(key, entry);
                }finally {
                    cacheLock.writeLock().unlock();
                }
                IPCLog.i(TAG, "[%s][put] put new cache",key);
            }
            return ret;
        }
        IPCLog.e(TAG,"[put] key=null");
        return false;
    }

    /**
     * Marks the entry stale without removing it, so get returns null until the next put revives
     * it. Returns INVALIDATE_SUCCESS, INVALIDATE_MISS when the key has no entry, or
     * INVALIDATE_FAIL for a null key.
     */
    public int invalidate(String key){
        if (key != null) {
            Entry entry = getEntry(key);
            if (entry != null){
                entry.stale = true;
                return INVALIDATE_SUCCESS;
            }
            IPCLog.e(TAG,"[%s][invalidate] invalidate miss.",key);
            return INVALIDATE_MISS;
        }
        IPCLog.e(TAG,"[invalidate] key=null");
        return INVALIDATE_FAIL;
    }

    /**
     * Empties the store under the write lock; per-key locks and CacheState records are left
     * untouched.
     */
    public void clear(){
        try {
            cacheLock.writeLock().lock();
            store.clearEntries();
            IPCLog.i(TAG,"[clear]");
        }finally {
            cacheLock.writeLock().unlock();
        }
    }


    /**
     * Blocks until the calling thread holds the key's lock, creating the lock on first use;
     * returns true for any non-null key. The lock is reentrant and counts holds, so each call must
     * be matched by an unlock from the same thread.
     */
    public boolean lock(String key){
        if(key != null){
            ReentrantLock lock = keyLocks.get(key);
            if(lock == null){
                IPCLog.i(TAG, "[%s][lock] lock=null",key);
                // The second lookup under the monitor makes two threads racing on a new key share
                // one lock instead of each installing its own.
                synchronized (this){
                    lock = keyLocks.get(key);
                    if(lock == null){
                        IPCLog.i(TAG, "[%s][lock] synchronized lock=null",key);
                        lock = new ReentrantLock();
                        keyLocks.put(key,lock);
                        IPCLog.i(TAG, "[%s][lock] put new lock",key);
                    }
                }
            }
            lock.lock();
            return true;
        }
        IPCLog.e(TAG,"[lock] key=null");
        return false;
    }

    /**
     * Works like lock but waits at most time milliseconds. A null key, or a time of zero or less,
     * returns false at once; so do a timeout and an interrupt while waiting.
     */
    public boolean tryLock(String key,long time){
        if(key != null && time > 0){
            ReentrantLock lock = keyLocks.get(key);
            if(lock == null){
                IPCLog.i(TAG, "[%s][tryLock] lock=null",key);
                synchronized (this){
                    lock = keyLocks.get(key);
                    if(lock == null){
                        IPCLog.i(TAG, "[%s][tryLock] synchronized lock=null",key);
                        lock = new ReentrantLock();
                        keyLocks.put(key,lock);
                        IPCLog.i(TAG, "[%s][tryLock] put new lock",key);
                    }
                }
            }
            try {
                return lock.tryLock(time,TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                IPCLog.e(TAG,"[tryLock] Catch Exception: %s",e.toString());
                return false;
            }
        }
        IPCLog.e(TAG,"[tryLock] key=null(%s) or time<0(%d)",key,time);
        return false;
    }

    /**
     * Releases one hold on the key's lock; returns false only when the key is null or was never
     * locked. ReentrantLock.unlock throws IllegalMonitorStateException if the calling thread does
     * not hold it.
     */
    public boolean unlock(String key){
        if(key != null) {
            ReentrantLock lock = keyLocks.get(key);
            if (lock != null) {
                lock.unlock();
                return true;
            }
            IPCLog.e(TAG, "[%s][unlock] lock=null", key);
            return false;
        }
        IPCLog.e(TAG,"[unlock] key=null");
        return false;
    }

    /**
     * The one place where lookups take the read lock; get, put and invalidate all go through it.
     */
    private Entry getEntry(String key){
        try {
            cacheLock.readLock().lock();
            return store.getEntry(key);
        }finally {
            cacheLock.readLock().unlock();
        }
    }

    /**
     * Default store: putEntry replaces any earlier entry for the key and, like clearEntries,
     * always reports true. It has no locking of its own; IPCCache calls it under cacheLock.
     */
    private class MapCacheStore implements CacheStore{
        private HashMap<String,Entry> entries = new HashMap<String, Entry>();
        @Override
        public Entry getEntry(String key) {
            return entries.get(key);
        }

        @Override
        public boolean putEntry(String key, Entry entry) {
            entries.put(key, entry);
            return true;
        }

        @Override
        public boolean clearEntries() {
            entries.clear();
            return true;
        }
    }


    /**
     * Tracks whether a key's other side should hear about changes (active) and whether it has
     * already been told since the last activation (notified).
     */
    private class CacheState{

        final Object lock = new Object();
        private final String key;
        private boolean active;
        private AtomicBoolean notified;

        CacheState(String key){
            this.key = key;
            active = false;
            notified = new AtomicBoolean(false);
        }

        boolean isActive(){
            synchronized (lock){
                return active;
            }
        }

        void activate(){
            synchronized (lock){
                active = true;
                notified.set(false);
            }
        }

        void deactivate(){
            synchronized (lock){
                active = false;
            }
        }

        void resetNotified(){
            notified.set(false);
        }

        /**
         * Sets the flag and returns its previous value, so of several callers after a reset
         * exactly one sees false and goes on to notify.
         */
        boolean testAndSetNotified(){
            return notified.getAndSet(true);
        }

        @Override
        public String toString() {
            return "CacheState[key="+key+",active="+active+",notified="+notified.get()+"]";
        }
    }

    /**
     * Arms change notification for a key, creating its state on first use. Each call also clears
     * notified, so the next notifyCacheChange sends again.
     */
    public synchronized void active(String key){
        CacheState state = states.get(key);
        if( state == null){
            state = new CacheState(key);
            states.put(key,state);
            state = states.get(key);
            IPCLog.i(TAG,"[%s][active] put state=%s",key,state==null?"null":state.toString());
        }
        state.activate();
        IPCLog.d(TAG,"[active] state=%s",state.toString());
    }

    /**
     * Sends one invalidation for the key through the socket when its state is active and not yet
     * notified. Example: after active("k"), the first call sends; if the reply is
     * INVALIDATE_SUCCESS, notified stays true and later calls send nothing until active("k") runs
     * again.
     */
    public void notifyCacheChange(IPCSocket socket,String key){
        CacheState state;
        // Only the map lookup holds the monitor; the socket call below runs outside it, under the
        // per-key lock.
        synchronized (this){
            state = states.get(key);
        }
        if(state != null){
            IPCLog.i(TAG,"[%s][notifyCacheChange] state=%s",key,state.toString());
            int ret;
            boolean lockResult = false;
            try {
                // lock returns false only for a null key, and the state check below runs either
                // way; unlock runs only if the lock was actually taken.
                lockResult = lock(key);
                if(!lockResult){
                    IPCLog.e(TAG,"[%s][notifyCacheChange] Lock fail",key);
                }
                if(state.isActive() && !state.testAndSetNotified()){
                    ret = socket.invalidateCache(key);
                    // A failed or lock-failed reply clears notified, so the next change retries.
                    if(ret==INVALIDATE_FAIL || ret==INVALIDATE_LOCK_FAIL){
                        IPCLog.e(TAG,"[%s][notifyCacheChange] Invalidate Fail, ret=%d.",key,ret);
                        state.resetNotified();
                    }else if(ret==INVALIDATE_MISS){
                        IPCLog.e(TAG,"[%s][notifyCacheChange] Invalidate Miss.",key);
                        state.deactivate();
                    }
                    IPCLog.i(TAG,"[%s][notifyCacheChange] notify ret=%d,state=%s",key,ret,state.toString());
                }
            }finally {
                if(lockResult) {
                    unlock(key);
                }
            }
        }else{
            IPCLog.i(TAG, "[%s][notifyCacheChange] state=null", key);
        }
    }


    /**
     * Cached value plus a stale flag; stale entries stay in the store, but get hides them.
     */
    static class Entry{
        boolean stale;
        public Object[] data;

        Entry(Object[] data){
            this.data = data;
            this.stale = false;
        }
    }
}

/*
 * Lazily creates one manager per class through a factory and caches it, and tears managers down
 * together with any manager that depends on them. Work for one class runs under that class's own
 * lock from LockPool, so work on other classes can proceed in parallel. Remote managers are cached
 * as Single values, and a locally cached manager takes the place of any remote entry. System
 * memory-trim callbacks go to each cached manager that implements ITrimable.
 */
package com.tencent.blackkey.common.frameworks.runtime

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration

import com.tencent.blackkey.common.frameworks.moduler.IDependant
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.moduler.ITrimable
import com.tencent.blackkey.component.storage.StoreContext

import io.reactivex.Single
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

open class BaseContext(
    application: Application,
    private val managerFactory: IModularContext.ManagerFactory,
    private val externalStorageRootDirName: String,
    configMapping: String,
    managerMapping: String
) : ContextWrapper(application), IModularContext {

    override val rootContext: Context = application.applicationContext

    private val lockPool = LockPool()

    private val configFacade = ConfigFacade(configMapping)

    /**
     * Built on first access, so the storage root is not touched unless some caller needs it.
     */
    override val storage: StoreContext by lazy {
        StoreContext(applicationContext, externalStorageRootDirName)
    }

    override val appManagerFactory: IModularContext.ManagerFactory =
        ManagerFactoryFacade(managerMapping, managerFactory)

    override val debugger: IDebugger by lazy {
        DummyDebugger()
    }

    private val managerMap = ConcurrentHashMap<Class<*>, IManager>()
    private val remoteManagerMap = ConcurrentHashMap<Class<*>, Single<out IManager>>()

    @Throws(IllegalArgumentException::class)
    override fun <T : IManager> getManager(clazz: Class<T>): T {
        return lockPool.lock(clazz) {
            var manager = managerMap[clazz]
            if (manager == null) {
                // onCreate runs before the manager is stored, and both happen under the class
                // lock, so a second caller for the same class waits and then finds a fully created
                // instance.
                manager = appManagerFactory.createManager(clazz, this)
                    ?: throw IllegalArgumentException("no creator found for $clazz")
                manager.onCreate(this)
                managerMap[clazz] = manager
            }
            // The unchecked cast relies on the factory returning an instance of clazz for that
            // key.
            manager as T
        }
    }

    @Throws(IllegalArgumentException::class)
    override fun <T : IManager> getRemoteManager(clazz: Class<T>): Single<T> {
        return lockPool.lock(clazz) {
            // A locally created manager always takes precedence over a remote one
            val manager = managerMap[clazz]
            if (manager != null) {
                // Wrapping the local instance in Single.just overwrites any earlier remote entry
                // for this class.
                remoteManagerMap[clazz] = Single.just(manager)
            }
            var remoteManager = remoteManagerMap[clazz]
            if (remoteManager == null) {
                remoteManager = (appManagerFactory.createRemoteManager(clazz, this)
                    ?: throw IllegalArgumentException("no creator found for $clazz"))
                    .doOnSuccess(Consumer<T> {
                        it.onCreate(this)
                    })
                remoteManagerMap[clazz] = remoteManager
            }
            remoteManager as Single<T>
        }
    }

    override fun <T : IManager> destroyManager(clazz: Class<T>) {
        lockPool.lock(clazz) {
            // Only a manager that was created locally triggers removal of the remote entry and
            // onDestroy.
            managerMap.remove(clazz)?.apply {
                remoteManagerMap.remove(clazz)
                onDestroy(this@BaseContext)
            }
        }
        // Runs after the lock is released and recurses, so a chain is removed: if B depends on A
        // and C depends on B, destroying A destroys B, then C.
        managers.filter {
            it is IDependant && clazz in it.dependsOn
        }.forEach {
            destroyManager(it::class.java)
        }
    }

    val managers: List<IManager>
        get() = ArrayList(managerMap.values).toList()

    override fun <T> getConfig(clazz: Class<T>): T =
        configFacade.getConfig(clazz)

    init {
        applicationContext.registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onLowMemory() {}

            override fun onTrimMemory(level: Int) {
                // Takes a fresh snapshot on every trim, so managers created later also receive
                // trim levels.
                managers.filterIsInstance<ITrimable>()
                    .forEach {
                        it.onTrimMemory(level)
                    }
            }

            override fun onConfigurationChanged(newConfig: Configuration?) {
            }
        })
    }

    private class DummyDebugger : IDebugger {

        override val isDebug: Boolean = false

        override fun watchRef(obj: Any) {
        }
    }

    // Hands out one lock object per key, so work on different keys does not block each other
    private class LockPool {
        private val pool = ConcurrentHashMap<Any, Any>()

        fun <T> lock(key: Any, op: () -> T): T {
            var lock = pool[key]
            if (lock == null) {
                lock = Any()
                // putIfAbsent makes racing threads agree on one lock object for a key, and the
                // thread that loses the race discards its own. Entries are never removed from the
                // pool.
                lock = pool.putIfAbsent(key, lock) ?: lock
            }
            synchronized(lock) {
                return op()
            }
        }
    }
}

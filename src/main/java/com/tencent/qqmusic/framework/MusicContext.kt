/*
 * Application-wide modular context that lazily creates shared storage and the song database. Its
 * companion finds the single instance held by the application. Lookups go through
 * MusicApplication, so they throw when the application or application context has another type.
 */
package com.tencent.qqmusic.framework

import android.app.Application
import android.content.Context
import com.tencent.blackkey.common.frameworks.runtime.BaseContext
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.component.storage.StoreContext
import com.tencent.component.song.persistence.SongDatabase
import com.tencent.qqmusic.framework.database.appDatabaseBuilder

class MusicContext(
    application: Application,
    managerFactory: IModularContext.ManagerFactory,
) : BaseContext(application, managerFactory, externalStorageRootDirName, configMapping, managerMapping), IModularContext {

    /**
     * Created on first access to storage, rooted at the same directory name passed to the base
     * class.
     */
    private val storageDelegate = lazy {
        StoreContext(
            application,
            externalStorageRootDirName
        )
    }

    override val storage: StoreContext
        get() = storageDelegate.value

    /**
     * Built on first access, with every SongDatabase migration applied to the "song" database.
     */
    private val songDatabaseDelegate = lazy {
        appDatabaseBuilder(applicationContext, SongDatabase::class.java, "song", *SongDatabase.MIGRATIONS).build()
    }

    val songDatabase: SongDatabase by songDatabaseDelegate

    companion object {

        private const val externalStorageRootDirName = "qqmusicBaby"

        const val managerMapping = "com.tencent.qqmusic.framework.ManagerMapping"

        const val configMapping = "com.tencent.qqmusic.framework.ConfigMapping"

        @JvmStatic
        fun from(application: Application): MusicContext {
            if (application !is MusicApplication) {
                throw IllegalArgumentException("application must be a MusicApplication! now is $application")
            }
            return application.bkContext
        }

        @JvmStatic
        fun from(context: Context): MusicContext {
            // A MusicContext is already the answer, so it is returned without touching the
            // application.
            if (context is MusicContext) return context
            val allocator = context.applicationContext as? MusicApplication
                ?: throw IllegalArgumentException("applicationContext must be a MusicApplication! now is $context")
            return allocator.bkContext
        }

        @JvmStatic
        fun get(): MusicContext {
            return MusicApplication.getInstance().bkContext
        }

        @JvmStatic
        fun getInstance(): MusicContext = get()

        @JvmStatic
        fun getModularContext(): IModularContext = get()

        /**
         * Renames the Java getter so it does not clash with the getContext() function below.
         */
        @get:JvmName("context")
        val context: Context
            get() = get()

        @JvmStatic
        fun getContext(): Context = get()
    }
}

package com.tencent.qqmusic.framework

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.tencent.blackkey.common.frameworks.runtime.IModularContextProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's Application base (MusicApplicationImpl extends it): holds the process-wide instance,
 * the modular MusicContext the managers live in, and tells listeners when the app's activities
 * go to the background or come back.
 */
abstract class MusicApplication : Application(), IModularContextProvider {

    interface ApplicationFrontBackChangeCallBack {
        fun onApplicationEnterForeground()

        fun onApplicationEnterBackground()
    }

    /**
     * The app's activities that have been on screen. One still in its onCreate (the link
     * trampoline deciding whether the app runs) is not counted yet.
     */
    private val activities = CopyOnWriteArrayList<Activity>()
    private val frontBackCallbacks = CopyOnWriteArrayList<ApplicationFrontBackChangeCallBack>()
    private var startedActivities = 0

    /** At least one of the app's activities is started. */
    val isAppLivingInForeground: Boolean
        get() = startedActivities > 0

    /** The app has activities, but none of them is started. */
    val isAppLivingInBackground: Boolean
        get() = startedActivities == 0 && activities.isNotEmpty()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(lifecycle)
    }

    private val musicContext by lazy { MusicContext(this, BkManagerFactory()) }

    override fun getBkContext(): MusicContext = musicContext

    fun registerFrontBackChangeCallBack(callback: ApplicationFrontBackChangeCallBack) {
        frontBackCallbacks.addIfAbsent(callback)
    }

    fun unregisterFrontBackChangeCallback(callback: ApplicationFrontBackChangeCallBack) {
        frontBackCallbacks.remove(callback)
    }

    /**
     * Finishes every activity of the app, then ends the process.
     */
    fun exitApplication() {
        for (activity in activities) {
            activity.finish()
        }
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    private val lifecycle = object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {
            activities.addIfAbsent(activity)
            if (startedActivities++ == 0) {
                frontBackCallbacks.forEach { it.onApplicationEnterForeground() }
            }
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            if (startedActivities > 0 && --startedActivities == 0) {
                frontBackCallbacks.forEach { it.onApplicationEnterBackground() }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity)
        }
    }

    companion object {
        @get:JvmName("instance")
        lateinit var instance: MusicApplication
            private set

        @JvmStatic
        fun getInstance(): MusicApplication = instance

        @JvmStatic
        fun get(): MusicApplication = instance

        @JvmStatic
        fun getApplication(): MusicApplication = instance

        @JvmStatic
        fun getContext(): Context = instance
    }
}

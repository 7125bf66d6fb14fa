/*
 * Keeps one shared list of live BaseActivity instances so callers can finish all of them, or all
 * but one. Callers must add and remove activities themselves.
 */
package com.tencent.qqmusicbaby.babysing

import com.tencent.qqmusicbaby.base.BaseActivity
import java.util.concurrent.CopyOnWriteArrayList

object ActivityFinishUtils {
    private val activityList = CopyOnWriteArrayList<BaseActivity>()

    fun addActivity(activity: BaseActivity) {
        activityList.add(activity)
    }

    fun removeActivity(activity: BaseActivity) {
        activityList.remove(activity)
    }

    fun finishOtherAllActivity(activity: BaseActivity) {
        activityList.forEach {
            // Compares by identity, so only that exact instance stays open.
            if (it !== activity)
                it.finish()
        }
    }

    fun finishAllActivity() {
        activityList.forEach {
            it.finish()
        }
    }
}

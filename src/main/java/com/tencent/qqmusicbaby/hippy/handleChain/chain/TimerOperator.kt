/*
 * Runs countdown timers for the "timer" module and keeps each live one in a map under the tag the
 * page supplies, so a later call can cancel it. Each request gets its own java.util.Timer, and
 * that timer's thread runs the task and resolves the promise. The map is guarded by its own lock
 * because both the request thread and the timer threads change it. An entry leaves the map when
 * its countdown ends or when it is cancelled.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.ModuleConstants
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class TimerOperator : IOperator {

    private val mTimerMaps = HashMap<String, TimerBean>()

    override fun isMatchModule(module: String): Boolean {
        return module == "timer"
    }

    /**
     * Removes the tag only while it still maps to this bean, so a finished older timer whose tag
     * was reused does not drop the newer entry.
     */
    private fun removeEntry(timerTag: String, bean: TimerBean) {
        synchronized(mTimerMaps) {
            if (mTimerMaps[timerTag] === bean) mTimerMaps.remove(timerTag)
        }
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        when (method) {
            "timerTask" -> {
                if (params is HippyMap) {
                    val time = params.getInt("time")
                    val timerTag = params.getString("timerTag")
                    val period = params.getInt("callbackPeriod")
                    val timer = Timer()
                    val bean = TimerBean(timer, time)
                    // A repeated tag replaces the entry and cancels the older timer under that
                    // tag.
                    synchronized(mTimerMaps) {
                        mTimerMaps.put(timerTag, bean)?.timer?.cancel()
                    }
                    val task = object : TimerTask() {
                        override fun run() {
                            if (period <= 0) {
                                callback.resolve(ModuleConstants.operationSuccess)
                                timer.cancel()
                                removeEntry(timerTag, bean)
                            } else {
                                // The remaining time falls by one period per run: with time 5000
                                // and period 1000, the runs at 1000 ms through 5000 ms report
                                // 4000, 3000, 2000, 1000 and 0, and the last run stops the timer.
                                bean.time -= period
                                val map = HippyMap()
                                map.pushInt("code", 0)
                                map.pushInt("lastTime", bean.time)
                                callback.resolve(map)
                                if (bean.time <= 0) {
                                    timer.cancel()
                                    removeEntry(timerTag, bean)
                                }
                            }
                        }
                    }
                    if (period > 0) {
                        // Report the remaining time every period until it runs out
                        timer.schedule(task, period.toLong(), period.toLong())
                    } else {
                        // Without a period the task fires once after the whole time
                        timer.schedule(task, time.toLong())
                    }
                } else {
                    callback.resolve(ModuleConstants.operationParamsError)
                }
            }
            "cancelTimerTask" -> {
                // Cancelling an unknown tag still resolves as success, because the null-safe
                // cancel and the remove do nothing for a missing entry.
                if (params is HippyMap && params.containsKey("timerTag")) {
                    synchronized(mTimerMaps) {
                        val bean = mTimerMaps[params.getString("timerTag")]
                        bean?.timer?.cancel()
                        mTimerMaps.remove(params.getString("timerTag"))
                    }
                    callback.resolve(ModuleConstants.operationSuccess)
                } else {
                    callback.resolve(ModuleConstants.operationParamsError)
                }
            }
        }
    }
}

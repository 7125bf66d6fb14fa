/*
 * Times monitoring windows on a looper and samples the main thread's stack when frames stall.
 * postDelayWithParam first ends any pending window of the same type, zeroes that type's frame
 * counter, starts sampling and sends a delayed message with what set to Int.MAX_VALUE. Sampling
 * ticks, whose what is the mode itself, repost every 54 ms while the switch is open. When the
 * window message fires or removeCallBack is called, sampling stops and the captured stack is
 * attached before the runnable runs and is recycled.
 */
package com.renbetec.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import callback.FrameTimeCallBack
import com.lordaren.xpm.stack.XpmStackInfo
import com.velvidex.xpm.util.XpmMonitorRunnable
import util.XpmSwitch
import java.util.concurrent.atomic.AtomicInteger

class MonitorHandler(looper: Looper, private val xpmSwitch: XpmSwitch) : Handler(looper), FrameTimeCallBack {

    /**
     * Separates window-end messages from sampling ticks, whose what is a mode constant.
     */
    private val startMonitorInt = Int.MAX_VALUE

    // 堆栈采样间隔
    private val stackMonitorGap: Long = 54L

    private val runnableMap = SparseArray<XpmMonitorRunnable>()

    /**
     * Frames seen since the last sampling tick, per mode; keys are fixed at init.
     */
    private val frameMap = SparseArray<AtomicInteger>()

    private val mainLooper = Looper.getMainLooper()

    // 堆栈容器
    private val stackMap = SparseArray<XpmStackInfo>()

    init {
        for (cmd in XpmUtil.MODE_CONST_LIST)
            frameMap.put(cmd, AtomicInteger(0))
    }

    /**
     * Not calling super means msg.callback never runs by itself; an XpmMonitorRunnable runs only
     * through the branch below.
     */
    override fun dispatchMessage(msg: Message?) {
        if (null == msg) return
        val what = msg.what
        if (what == startMonitorInt) {
            val runnable = msg.callback
            if (runnable is XpmMonitorRunnable) {
                val current = runnableMap.get(runnable.type)
                // Runs only if this message still matches the registered runnable's type and
                // param; a replaced window's message is ignored.
                if (current != null && current.type == runnable.type && current.param == runnable.param) {
                    runnable.stackInfo = this.stopStackMonitor(runnable.type)
                    runnable.run()
                    this.runnableMap.remove(runnable.type)
                    runnable.recycle()
                }
            }
        } else if (XpmUtil.MODE_CONST_LIST.contains(what)) {
            // The next tick is posted first, so sampling continues on both branches.
            this.startStackMonitor(msg.what)
            // 采样间隔内没有帧回调时记录主线程堆栈
            if (this.frameMap[what].get() == 0 && stackMap[what] == null) {
                val thread = mainLooper.thread
                val stackTrace = thread.stackTrace
                stackMap.put(what, XpmStackInfo(what, stackTrace))
            } else {
                this.frameMap[what].set(0)
            }
        }
    }

    fun postDelayWithParam(runnable: XpmMonitorRunnable, delayTime: Long) {
        // Any pending runnable of this type is run and reported at once, whatever its param,
        // before the new one takes its place.
        this.removeCallBack(runnable.type, runnable.param)
        this.resetFrameCount(runnable.type)

        val msg = Message.obtain(this, runnable)
        msg.what = startMonitorInt
        this.sendMessageDelayed(msg, delayTime)
        this.runnableMap.put(runnable.type, runnable)
    }

    private fun resetFrameCount(type: Int) {
        // type must be one of XpmUtil.MODE_CONST_LIST; others have no counter here.
        frameMap[type].set(0)
        this.startStackMonitor(type)
    }

    fun removeCallBack(type: Int, param: String) {
        val current = this.runnableMap.get(type)
        if (current != null && current.type == type) {
            this.runnableMap.remove(type)
            this.removeCallbacks(current)
            current.stackInfo = this.stopStackMonitor(type)
            current.run()
            current.recycle()
        } else {
            this.stopStackMonitor(type)
        }
    }

    private fun startStackMonitor(type: Int) {
        if (xpmSwitch.isStackMonitorOpen()) {
            this.sendMessageDelayed(Message.obtain(this, type), stackMonitorGap)
        }
    }

    private fun stopStackMonitor(type: Int): XpmStackInfo? {
        return if (xpmSwitch.isStackMonitorOpen()) {
            // Cancels pending ticks and hands over the captured stack, or null if none was taken;
            // with the switch closed an info with a null trace is returned, which AbstractMonitor
            // reports as an empty string.
            this.removeMessages(type)

            val stack = stackMap.get(type)
            if (stack != null) {
                stackMap.remove(type)
            }
            stack
        } else {
            XpmStackInfo(type, null)
        }
    }

    /**
     * Every mode's counter is bumped, whether or not it has an open window.
     */
    override fun timeCallBack(time: Long) {
        val size = this.frameMap.size()
        for (i in 0 until size) {
            val mutableInt = this.frameMap.valueAt(i)
            mutableInt.incrementAndGet()
        }
    }
}

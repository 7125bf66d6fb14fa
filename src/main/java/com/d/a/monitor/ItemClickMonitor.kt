/*
 * Wraps click listeners so that each user click, on ordinary views or on ListView items, starts a
 * timed monitoring task. startMonitor chooses what to wrap from the type of its first parameter:
 * an Activity's window views, a ListView's item listener or one View. A String parameter instead
 * reports a click at once. Each wrapped listener calls reportClick before the app's own listener.
 * reportClick increments the inherited task counter, registers for frame monitoring and posts a
 * runnable keyed by the click's id; stopMonitor removes that runnable with the same key.
 */
package com.d.a.monitor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.app.xpm.interfaces.ItemClickListener
import com.renbetec.monitor.interfaces.IModelServiceProvider
import com.renbetec.util.MonitorHandler
import com.app.xpm.util.ThreadUtil
import com.renbetec.util.XLog
import com.velvidex.xpm.util.XpmMonitorRunnable

class ItemClickMonitor(provider: IModelServiceProvider, handler: MonitorHandler) :
    AbstractMonitor(provider, handler) {

    /**
     * Shared by every wrapped view; it reports with an empty id, so reportClick derives the key
     * from the clicked view.
     */
    private val clickMonitorListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            reportClick(v)
        }
    }

    /**
     * Shared by every wrapped ListView; it passes on the id given when the list was wrapped, which
     * may be empty.
     */
    private val itemClickMonitorListener = object : ItemClickListener {
        override fun onItemClick(view: View?, id: String) {
            reportClick(view, id)
        }
    }

    /**
     * An id that is not empty wins over the view. With an empty id and a null view, the counter
     * and frame registration still happen but nothing is posted.
     */
    private fun reportClick(view: View?, id: String = "") {
        taskCount.incrementAndGet()
        provider.registerFrameMonitor(getMonitorType(), listener)
        if (id.isNotEmpty()) {
            // The type 4 here equals getMonitorCallbackType(), and the delay is
            // getMaxMonitorTime(), 1000 ms.
            handler.postDelayWithParam(XpmMonitorRunnable.acquire(4, id, monitorCallback), getMaxMonitorTime())
        } else if (view != null) {
            var resName: String
            try {
                // A view without a resource id throws NotFoundException here. The fallback key is
                // the class simple name, so every such Button shares the key "Button".
                resName = view.resources.getResourceEntryName(view.id)
            } catch (e: Resources.NotFoundException) {
                Log.e(TAG, e.toString())
                resName = view.javaClass.simpleName
            }
            handler.postDelayWithParam(
                XpmMonitorRunnable.acquire(4, resName, monitorCallback),
                getMaxMonitorTime()
            )
        }
    }

    /**
     * Types that match none of the branches are ignored. The ListView branch also reads params[1],
     * so it needs at least two elements.
     */
    override fun startMonitor(params: List<Any>) {
        val param0 = params[0]
        if (param0 is Activity) {
            setActivityViewProxy(param0)
        } else if (param0 is ListView) {
            // With an empty id, item clicks fall into reportClick's view branch and are keyed by
            // the clicked row view.
            val className: String = when (params[1]) {
                is String -> {
                    params[1] as String
                }
                else -> {
                    ""
                }
            }
            setListViewProxy(param0, className)
        } else if (param0 is String) {
            reportClick(null, param0)
        } else if (param0 is View) {
            hookSingleView(param0)
        }
    }

    private fun setListViewProxy(lv: ListView, id : String = "") {
        // Skips lists with no listener and lists already wrapped, so repeated calls never stack
        // proxies.
        if (lv.onItemClickListener != null && (lv.onItemClickListener !is ListItemClickMonitorProxy)) {
            val oldListener = lv.onItemClickListener
            lv.onItemClickListener = ListItemClickMonitorProxy(oldListener, itemClickMonitorListener, id)
        }
    }

    private fun setActivityViewProxy(activity: Activity) {
        // The tree walk and listener swaps run on the UI thread. The method returns early when the
        // activity has no window.
        ThreadUtil.runOnUiThread(Runnable {
            val decorView = activity.window?.decorView ?: return@Runnable
            if (decorView is ViewGroup) {
                // Only descendants are collected; the decor view itself is never wrapped.
                val viewList = getAllChildViews(decorView)
                XLog.info(TAG, "viewList size is ${viewList.size}")
                for (view in viewList) {
                    if (canHookView(view)) {
                        hookSingleView(view)
                    }
                }
            }
        })
    }

    /**
     * Collects depth-first in pre-order: each child is listed before its own descendants.
     */
    private fun getAllChildViews(view: View): List<View> {
        val allChildren: MutableList<View> = java.util.ArrayList()
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val childView = view.getChildAt(i)
                if (canHookView(view)) {
                    allChildren.add(childView)
                    allChildren.addAll(getAllChildViews(childView))
                }
            }
        }
        return allChildren
    }

    /**
     * ListView items are covered by setListViewProxy instead of per-view wrapping.
     */
    private fun canHookView(view : View) : Boolean {
        return view !is ListView && view !is RecyclerView
    }

    @SuppressLint("PrivateApi")
    private fun hookSingleView(view : View) {
        // Uses the framework's hidden View.getListenerInfo and ListenerInfo.mOnClickListener. Any
        // reflection failure is logged and leaves the view's listener unchanged.
        try {
            // 第一步获取ListenerInfo这个对象
            val getListenerInfoMethod = Class.forName("android.view.View").getDeclaredMethod("getListenerInfo")
            getListenerInfoMethod.isAccessible = true
            val listenerInfo = getListenerInfoMethod.invoke(view)

            // 第二步获取listenerinfo里面的mOnClickListener字段
            val listenClazz = Class.forName("android.view.View\$ListenerInfo")
            val mOnClickListenerField = listenClazz.getDeclaredField("mOnClickListener")
            mOnClickListenerField.isAccessible = true
            // A null listener fails the is-check, so views without a click listener are left
            // alone, and already-wrapped views are never wrapped twice.
            if (mOnClickListenerField.get(listenerInfo) !is View.OnClickListener || mOnClickListenerField.get(listenerInfo) is ItemClickMonitorProxy) {
                return
            }

            // 第三步获取mOnClickListenerField设置成代理模式
            val originOnClick = mOnClickListenerField.get(listenerInfo) as View.OnClickListener
            mOnClickListenerField.set(listenerInfo, ItemClickMonitorProxy(originOnClick, clickMonitorListener))
        } catch (e : Exception) {
            Log.e(TAG, "hookSingleView" + e.toString())
        }
    }

    /**
     * params[0].toString() must equal the key used when posting: the passed String, the resource
     * entry name or the class simple name.
     */
    override fun stopMonitor(params: List<Any>) {
        // Ends the pending click runnable, which is keyed by the callback type 4.
        handler.removeCallBack(getMonitorCallbackType(), params[0].toString())
    }

    override fun getMaxMonitorTime(): Long {
        return 1000
    }

    override fun getMonitorCallbackType(): Int {
        return 4
    }

    override fun getMonitorType(): Int {
        return 1
    }

    /**
     * 这里可以监听View的点击
     */

    private class ItemClickMonitorProxy(
        private val origin: View.OnClickListener,
        private val proxy: View.OnClickListener
    ) :
        View.OnClickListener {
        /**
         * Reporting comes first, so the monitoring runnable is posted before the original handler
         * runs on the same thread.
         */
        override fun onClick(v: View) {
            proxy.onClick(v)
            origin.onClick(v)
        }

    }

    private class ListItemClickMonitorProxy(
        private val origin: AdapterView.OnItemClickListener,
        private val proxy: ItemClickListener,
        private val id: String = ""
    ) :
        AdapterView.OnItemClickListener {
        override fun onItemClick(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // Uses the id fixed at wrap time, not the row position or adapter row id passed in.
            proxy.onItemClick(view, this.id)
            origin.onItemClick(parent, view, position, id)
        }
    }

    companion object {
        private const val TAG = "ItemClickMonitor"
    }
}

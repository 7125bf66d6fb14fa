/*
 * Keeps one process-wide set of performance monitor channels, chosen by mode bits, and passes
 * their smoothness reports on to a client. On first access it starts a dedicated HandlerThread and
 * builds a MonitorHandler and a FrameTimeDispatcher on it; every channel shares that handler.
 * setSwitch must run before startMonitor or stopMonitor, because those only look up channels that
 * setSwitch put in the map. Channels report back through reportSmoothScore, which forwards to the
 * client provider on the ThreadDispatcher.
 */
package com.renbetec.monitor

import android.annotation.SuppressLint
import android.content.Context
import android.os.HandlerThread
import android.util.SparseArray
import android.widget.AdapterView
import android.widget.ListView
import callback.FrameRateCallback
import callback.FrameTimeCallBack
import com.d.a.monitor.HorizontalScrollMonitor
import com.d.a.monitor.ItemClickMonitor
import com.d.a.monitor.ListScrollMonitor
import com.d.a.monitor.VideoPlayMonitor
import com.d.frame.dispatch.FrameTimeDispatcher
import com.renbetec.monitor.interfaces.IClientServiceProvider
import com.renbetec.monitor.interfaces.IModelServiceProvider
import com.renbetec.monitor.interfaces.IMonitorChannel
import com.renbetec.util.DebugConfig
import com.renbetec.util.ThreadDispatcher
import com.renbetec.util.XLog
import com.renbetec.util.MonitorHandler
import com.velvidex.xpm.util.XpmReportParams
import com.renbetec.util.XpmUtil
import mode.XpmMonitorWindow
import util.XpmSwitch
import java.util.concurrent.Executor

object XpmManager : IModelServiceProvider {

    private const val TAG = "XpmManager"

    /**
     * The same switch object is handed to MonitorHandler, so later setSwitch and openStackMonitor
     * calls change what the handler sees without rebuilding it.
     */
    private val xpmSwitch = XpmSwitch()

    @SuppressLint("StaticFieldLeak")
    private var monitorWindow: XpmMonitorWindow? = null
    /**
     * Keyed by the mode bit itself (1, 2, 4 or 8), not by an index.
     */
    private val xpmMonitorMap = SparseArray<IMonitorChannel>()

    private var clientProvider: IClientServiceProvider? = null

    private val handle: MonitorHandler
    private val frameMonitorControl: FrameTimeDispatcher

    /**
     * Runs once, on first use of the object; the thread is started before its looper is read, and
     * nothing here quits it.
     */
    init {
        val thread = HandlerThread(TAG)
        thread.start()
        handle = MonitorHandler(thread.looper, xpmSwitch)
        frameMonitorControl = FrameTimeDispatcher(handle)
    }

    fun setSwitch(switch: Int) {
        xpmSwitch.setSwitch(switch)
        // Clearing first means a mode that is now off has no entry, so startMonitor for it becomes
        // a no-op.
        xpmMonitorMap.clear()
        // Each enabled mode bit gets its own monitor channel.
        XpmUtil.MODE_CONST_LIST.forEach { mode ->
            if (xpmSwitch.isModeEnabled(mode)) {
                val monitor = when (mode) {
                    1 -> {
                        HorizontalScrollMonitor(this, handle)
                    }
                    2 -> ListScrollMonitor(this, handle)
                    4 -> ItemClickMonitor(this, handle)
                    8 -> VideoPlayMonitor(this, handle)
                    else -> throw  RuntimeException("[setSwitch] need add corresponding monitor")
                }
                xpmMonitorMap.put(mode, monitor)
            }
        }
    }

    fun openDebugLog(open:Boolean) {
        XLog.needShowLog = open
    }

    fun openStackMonitor(open:Boolean) {
        xpmSwitch.setStackMonitor(open)
    }

    fun openOriginMode(open:Boolean) {
        DebugConfig.setOriginMode(open)
    }

    fun setClientProvider(listener: IClientServiceProvider) {
        this.clientProvider = listener
    }

    fun startMonitor(mode: Int, vararg params: Any) {
        // A mode with no channel is ignored silently; the varargs reach the channel as a List.
        xpmMonitorMap[mode]?.startMonitor(params.toList())
    }

    fun stopMonitor(mode: Int, vararg params: Any) {
        xpmMonitorMap[mode]?.stopMonitor(params.toList())
    }

    fun setListViewItemClick(listView: ListView,
                             listener: AdapterView.OnItemClickListener?,
                             param: String) {
        // The listener is always installed, but monitoring starts only for a non-null one, passing
        // the list view and param to mode 4.
        listView.onItemClickListener = listener
        if (listener != null) {
            startMonitor(4, listView, param)
        }
    }

    fun setXpmExecutor(executor: Executor) {
        ThreadDispatcher.setExecutor(executor)
    }

    override fun reportSmoothScore(params: XpmReportParams) {
        // The client is read when the task runs, so a report is dropped if no provider is set by
        // then.
        ThreadDispatcher.post {
            XLog.info(TAG, params.toString())
            clientProvider?.reportSmoothScore(params)
        }
    }

    // Type 1 is a frame-time callback, type 2 a frame-rate callback.
    override fun registerFrameMonitor(type: Int, listener: Any) {
        // Unknown types are ignored; a listener of the wrong callback type fails the cast with
        // ClassCastException.
        when (type) {
            1 -> frameMonitorControl.registerTime(listener
                    as FrameTimeCallBack)
            2 -> frameMonitorControl.registerRate(listener
                    as FrameRateCallback)
        }
    }

    override fun unregisterFrameMonitor(type: Int, listener: Any) {
        when (type) {
            1 -> frameMonitorControl.unregisterTime(listener
                    as FrameTimeCallBack)
            2 -> frameMonitorControl.unregisterRate(listener
                    as FrameRateCallback)
        }
    }

    fun createMonitorWindow(context: Context) {
        // An existing window is reused, but start is called again on every call.
        if (monitorWindow == null) {
            monitorWindow = XpmMonitorWindow(context, this)
        }
        monitorWindow?.start()
    }

    fun removeMonitorWindow() {
        monitorWindow?.stop()
        // Clearing the field makes isShowingMonitorWindow return false until the next
        // createMonitorWindow.
        monitorWindow = null
    }

    fun isShowingMonitorWindow(): Boolean {
        return monitorWindow != null
    }

    fun getReportParam(type: Int, param: String,
                       timeList: List<Long>, stackInfo: String): XpmReportParams {
        // Builds the report through XpmUtil; this object adds nothing to the values passed in.
        return XpmUtil.initReportParams(type, param, timeList, stackInfo)
    }

}

package com.velvidex.xpm.interfaces

import com.lordaren.xpm.stack.XpmStackInfo

/**
 * Called when a monitoring window of one type ends, with the main thread's stack if one was
 * sampled.
 */
interface IXpmMonitorRunnable {
    fun onMonitor(type: Int, param: String, stackInfo: XpmStackInfo?)
}

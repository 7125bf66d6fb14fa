package com.renbetec.monitor.interfaces

/**
 * A monitor of one mode, started and stopped with the caller's parameters.
 */
interface IMonitorChannel {
    fun startMonitor(params: List<Any>)

    fun stopMonitor(params: List<Any>)
}

/*
 * Resolves a host name to an IP string on a background thread, sleeps for the timeout, then
 * returns whatever that thread has published by then.
 */
package com.tencent.blackkey.common.utils

import java.net.InetAddress

object NetworkUtil {

    private class NetWorkThread(var host: String) : Thread() {
        @Volatile
        var ipAddress: String? = null
            private set

        override fun run() {
            try {
                val address = InetAddress.getByName(host)
                ipAddress = address.hostAddress
            } catch (e: Exception) {
                ipAddress = ""
            }
        }
    }

    /**
     * 获取域名对应的ip
     */
    fun getInetAddress(host: String, timeout: Long = 100): String {
        val netWorkThread = NetWorkThread(host)
        netWorkThread.start()
        try {
            Thread.sleep(timeout)
        } catch (e: Throwable) {
        }
        // An empty result means resolution had not finished within the timeout or failed, since
        // the thread stores an empty string on error.
        return netWorkThread.ipAddress ?: ""
    }
}

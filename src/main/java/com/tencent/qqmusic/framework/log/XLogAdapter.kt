/*
 * Sends log lines from the orhanobut logger into the Mars xlog native appender, one directory per
 * day under LogFiles.getLogPath(). Construction first deletes day directories older than the
 * retention window, then opens the appender for today. If the native libraries or appender setup
 * fail, a Dummy that discards everything is used instead, so logging calls never throw. Only INFO
 * and above pass isLoggable, and flush forces buffered async output to disk.
 */
package com.tencent.qqmusic.framework.log

import android.os.Process
import android.util.Log
import com.orhanobut.logger.LogAdapter
import com.tencent.blackkey.common.utils.combinePaths
import com.tencent.blackkey.common.utils.days
import com.tencent.mars.xlog.Log.LogImp
import com.tencent.mars.xlog.Xlog
import com.tencent.qqmusic.framework.MusicApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class XLogAdapter(processName: String) : LogAdapter {

    /**
     * Retention window for clearOldLogs: directories named before today minus this many days are
     * deleted.
     */
    private val cleanLogAfterHowManyDays = 7

    /**
     * Both writing and pruning use this pattern, so directory names compare consistently as
     * strings.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Runs before the `log` initializer below, so old directories are pruned before today's
     * appender opens. dateFormat must stay declared above this block or it is still null here.
     * Failures are only logged, so construction continues.
     */
    init {
        try {
            clearOldLogs()
        } catch (e: Throwable) {
            Log.e("XLogAdapter", "failed to clearOldLogs", e)
        }
    }

    // Falls back to a no-op implementation when the native xlog library cannot be opened
    private val log: LogImp = kotlin.runCatching {
        System.loadLibrary("c++_shared")
        System.loadLibrary("marsxlog")
        // The date is fixed at construction, so a process running past midnight keeps writing into
        // the previous day's directory.
        val appCode = combinePaths(LogFiles.getLogPath(), dateFormat.format(Date()))
        // Uses internal storage when external storage is unavailable.
        val cacheDir = MusicApplication.get().getExternalFilesDir(null)?.absolutePath ?: MusicApplication.get().filesDir.absolutePath
        val cachePath = combinePaths(cacheDir, "cacheLogs", processName)
        val cacheDays = 0
        Xlog.appenderOpen(
            1, Xlog.AppednerModeAsync, cachePath, appCode,
            processName.replace(":", "_"),
            cacheDays, ""
        )
        Xlog.setConsoleLogOpen(false)
        Xlog()
    }.getOrElse {
        Dummy()
    }

    /**
     * Android VERBOSE (2) and DEBUG (3) fall below INFO (4) and are rejected.
     */
    override fun isLoggable(priority: Int, tag: String?)
        = priority >= android.util.Log.INFO

    override fun log(priority: Int, tag: String?, message: String) {
        val tagName = tag ?: ""
        val thread = Thread.currentThread()
        val threadName = thread.name
        val funcName = ""
        val line = 0
        when (priority) {
            android.util.Log.VERBOSE -> {
                log.logV(tagName, threadName, funcName, line, Process.myPid(), thread.id, 0, message)
            }
            android.util.Log.DEBUG -> {
                log.logD(tagName, threadName, funcName, line, Process.myPid(), thread.id, 0, message)
            }
            android.util.Log.INFO -> {
                log.logI(tagName, threadName, funcName, line, Process.myPid(), thread.id, 0, message)
            }
            android.util.Log.WARN -> {
                log.logW(tagName, threadName, funcName, line, Process.myPid(), thread.id, 0, message)
            }
            android.util.Log.ERROR -> {
                log.logE(tagName, threadName, funcName, line, Process.myPid(), thread.id, 0, message)
            }
            android.util.Log.ASSERT -> {
                log.logF(tagName, threadName, funcName, line, Process.myPid(), thread.id, 0, message)
            }
            else -> {
                log.logI(tagName, threadName, funcName, line, Process.myPid(), thread.id, 0, message)
            }
        }
    }

    fun flush() {
        // Synchronous flush blocks until queued async output is written.
        log.appenderFlush(true)
    }

    private fun clearOldLogs() {
        // listFiles returns null when the path is missing or not a directory.
        val logDir = File(LogFiles.getLogPath()).listFiles() ?: return
        // yyyy-MM-dd names sort in date order, so for a seven-day window a directory dated eight
        // days back sorts below the cutoff and is deleted, while one dated exactly seven days back
        // stays; plain files are left alone.
        logDir.filter { it.isDirectory && it.name < dateFormat.format(Date(System.currentTimeMillis() - cleanLogAfterHowManyDays.days)) }.forEach { it.deleteRecursively() }
    }

    /**
     * Fallback whose methods all do nothing and whose getLogLevel returns 0.
     */
    class Dummy : LogImp {
        override fun logV(tag: String?, filename: String?, funcname: String?, line: Int, pid: Int, tid: Long, maintid: Long, log: String?) {

        }

        override fun appenderClose() {

        }

        override fun appenderFlush(isSync: Boolean) {

        }

        override fun logI(tag: String?, filename: String?, funcname: String?, line: Int, pid: Int, tid: Long, maintid: Long, log: String?) {

        }

        override fun logD(tag: String?, filename: String?, funcname: String?, line: Int, pid: Int, tid: Long, maintid: Long, log: String?) {

        }

        override fun logW(tag: String?, filename: String?, funcname: String?, line: Int, pid: Int, tid: Long, maintid: Long, log: String?) {

        }

        override fun logE(tag: String?, filename: String?, funcname: String?, line: Int, pid: Int, tid: Long, maintid: Long, log: String?) {

        }

        override fun logF(tag: String?, filename: String?, funcname: String?, line: Int, pid: Int, tid: Long, maintid: Long, log: String?) {

        }

        override fun getLogLevel(): Int {
            return 0
        }
    }
}

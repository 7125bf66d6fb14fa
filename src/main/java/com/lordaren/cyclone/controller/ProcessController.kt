/*
 * Chooses values that differ by process, using isMain(), which by default reads
 * Cyclone.env.controller. The main process gets an empty log name and zero offsets. Any other
 * process gets "PLAY" and offsets of 100000 for request ids and 1 for trace ids.
 */
package com.lordaren.cyclone.controller

import com.tencent.qqmusic.module.common.util.ObjectUtils
import com.lordaren.cyclone.Cyclone

open class ProcessController {

    companion object {

        /**
         * 日志使用的进程名
         */
        private const val LOG_MID_NAME_MAIN = ""
        private const val LOG_MID_NAME_PLAY = "PLAY"

        /**
         * traceID 在不同进程间的叠加值
         */
        private const val TRACE_DIFF_MAIN = 0
        private const val TRACE_DIFF_OTHER = 1

        /**
         * 请求 Id 在不同进程间的叠加值
         */
        private const val REQUEST_DIFF_MAIN = 0
        private const val REQUEST_DIFF_OTHER = 100000
    }

    /**
     * 检查自己是否能够控制网络能力
     */
    open fun isMain(): Boolean = Cyclone.env.controller

    /**
     * 返回所有的 logName
     */
    open fun allLogMidName(): ArrayList<String> = arrayListOf(
        LOG_MID_NAME_MAIN, LOG_MID_NAME_PLAY
    )

    /**
     * 返回自己应该使用的 logName
     */
    open fun logMidName(): String = mainOrPlay(LOG_MID_NAME_MAIN, LOG_MID_NAME_PLAY)

    /**
     * request id 在当前进程使用的 Diff
     */
    open fun ridDiff(): Int = mainOrPlay(REQUEST_DIFF_MAIN, REQUEST_DIFF_OTHER)

    open fun traceIdDiff(): Int = mainOrPlay(TRACE_DIFF_MAIN, TRACE_DIFF_OTHER)

    /**
     * isMain() is re-read on every call, so overriding it changes logMidName, ridDiff and
     * traceIdDiff together.
     */
    private fun <T> mainOrPlay(main: T, play: T): T = ObjectUtils.choose(isMain(), main, play)
}

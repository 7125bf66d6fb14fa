/*
 * Fetches the MD5 a server reports for a URL by sending a GET with a Range header from
 * RangeUtil.build(0L, 1L) and reading the Server-md5 response header. It must run off the main
 * thread. Any exception is logged and gives null, as does a non-success status.
 */
package com.tencent.qqmusiccommon.cgi.request

import androidx.annotation.WorkerThread
import com.tencent.qqmusic.module.common.http.HttpRequestBuilder
import com.tencent.qqmusic.module.common.http.RangeUtil
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker
import com.lordaren.cyclone.CycloneLog

private const val TAG = "CommonRequestUtil"

/**
 * 请求url的md5数据
 */
@WorkerThread
fun requestMD5(url: String): String? {
    val builder = HttpRequestBuilder()
    builder.url = url
    builder.headers.put("Range", RangeUtil.build(0L, 1L))
    try {
        val connection = builder.open("GET")
        try {
            if (NetworkCodeChecker.isHttpSuccess(connection.responseCode)) {
                return connection.getHeaderField("Server-md5")
            }
        } finally {
            // This runs even after the early return, so the connection is released before the
            // header value is handed back.
            connection.disconnect()
        }
    } catch (e: Exception) {
        CycloneLog.error(TAG, "[requestMD5] error:", e)
    }
    return null
}

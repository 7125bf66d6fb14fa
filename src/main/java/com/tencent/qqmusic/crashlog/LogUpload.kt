package com.tencent.qqmusic.crashlog

import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.log.LogFiles
import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.OnResultListener
import java.io.File

/**
 * Uploads the app's log files (LogFiles.getLogPath) on request ("log"/"uploadLog" from the JS
 * side): they are zipped into the temp log folder and posted with the request's type and case to
 * the log CGI through the request stack; the callback hears whether the server took them.
 */
object LogUpload {

    private const val TAG = "LogUpload"

    /** No log file to send. */
    const val ERROR_NO_LOG = -1L

    /** The zip could not be written or read. */
    const val ERROR_ZIP = -2L

    private val cgi = Cgi("log.music.example/fcgi-bin/fcg_upload_log.fcg").setTimeout(-1)

    interface ResultCallback {
        fun onSuccess()

        fun onFailed(errCode: Long)
    }

    fun upload(type: String, case: String, callback: ResultCallback) {
        val logs = File(LogFiles.getLogPath()).listFiles()?.map { it.absolutePath } ?: emptyList()
        if (logs.isEmpty()) {
            Logger.w(TAG, "[upload] no log in %s", LogFiles.getLogPath())
            callback.onFailed(ERROR_NO_LOG)
            return
        }
        val zip = File(LogFiles.getTempLogPath(), "log_${type}_$case.zip".replace('/', '_').replace('\\', '_'))
        zip.parentFile?.mkdirs()
        val body = if (LogFiles.zip(ArrayList(logs), zip)) zip.readBytes() else null
        zip.delete()
        if (body == null) {
            callback.onFailed(ERROR_ZIP)
            return
        }
        MusicRequest.createRequest(cgi)
            .putParam("type", type)
            .putParam("case", case)
            .setBody(body)
            .send(object : OnResultListener.Stub() {
                override fun onResult(resp: CommonResponse?) {
                    Logger.i(TAG, "[upload] type=%s case=%s response=%s", type, case, resp)
                    // A 2xx answer means the server took the logs; anything else is its code.
                    if (resp != null && resp.statusCode in 200..299) {
                        callback.onSuccess()
                    } else {
                        callback.onFailed((resp?.errorCode ?: 0).toLong())
                    }
                }
            })
    }
}

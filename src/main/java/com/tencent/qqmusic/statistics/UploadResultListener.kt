/*
 * Turns a network result into a statistics callback: any 2xx status reports success, while a null
 * response or any other status is logged and reported as failure.
 */
package com.tencent.qqmusic.statistics

import android.os.IBinder
import com.tencent.blackkey.backend.frameworks.statistics.ConfigListener
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.OnResultListener

class UploadResultListener(
    private val callback: ConfigListener.ResultCallback
): OnResultListener {

    override fun onResult(resp: CommonResponse?) {
        // Accepts only 200 to 299, so 204 succeeds but 304 fails.
        if (resp != null && resp.statusCode in 200..299) {
            callback.onSuccess()
        } else {
            Logger.e("StatisticsUploadManager", "upload response $resp upload statistics fail")
            callback.onFailure()
        }
    }

    override fun asBinder(): IBinder {
        throw NullPointerException()
    }
}

/*
 * Told how one bundle download ended; a failure's code and message may be null.
 */
package com.tencent.kg.hippy.loader.adapter

interface DownloadResultListener {
    fun onDownloadSuccess()

    fun onDownloadFail(code: Int?, message: String?)
}

package com.tencent.blackkey.backend.frameworks.streaming.audio.utils

import com.tencent.blackkey.common.utils.MD5
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Checks a downloaded song against the MD5 that its server gives in the "Server-md5" header.
 */
object QQMusicService {

    class Md5CheckResult(val localMd5: String, val serverMd5: String?) {
        /** True when the server gives no MD5 or the same one. */
        val isMatched: Boolean
            get() = serverMd5.isNullOrEmpty() || serverMd5.equals(localMd5, ignoreCase = true)
    }

    fun checkMd5(file: File, url: String): Observable<Md5CheckResult> = Observable.fromCallable {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "HEAD"
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            val serverMd5 = connection.getHeaderField("Server-md5")
            Md5CheckResult(MD5.getFileMd5(file), serverMd5)
        } finally {
            connection.disconnect()
        }
    }.subscribeOn(Schedulers.io())
}

/*
 * Turns a song id into the local path of a downloaded .tkm file, either the original vocal or the
 * accompaniment. prepare returns the file at once if it is already on disk. Otherwise it asks a
 * backend module for the media URL, then downloads the file to the fixed path from
 * getDownloadFilePath. Progress goes out on one subject shared by every prepare call on an
 * instance: 0 when a fetch is needed, 20 once the URL is resolved, then 20 to 100 during the
 * download. Any failure ends the returned Single with an error.
 */
package com.tencent.qqmusicbaby.babysing

import android.net.Uri
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadServiceListener
import com.tencent.blackkey.backend.frameworks.downloadservice.RequestMsg
import com.tencent.blackkey.common.utils.StringHashUtil
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.framework.utils.Json
import com.tencent.qqmusic.framework.utils.rxModuleRequest
import com.tencent.qqmusic.mediaplayer.upstream.UriSpec
import com.tencent.qqmusiccommon.cgi.request.JsonRequest
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.File
import java.util.HashMap

class TkmPreparingHandler {

    class TkmPrepareException(msg: String) : RuntimeException(msg)

    /**
     * A PublishSubject does not replay values. Subscribe to processEvent before calling prepare,
     * or the initial 0 is lost.
     */
    private val progressChangeSource: Subject<Int> = PublishSubject.create()

    val processEvent: Observable<Int>
        get() {
            /**
             * Each read builds a new filtered stream that drops repeated equal values, such as the
             * same percentage from back-to-back onProgress calls.
             */
            return progressChangeSource.distinctUntilChanged()
        }

    /**
     * @param isOrigin  是否获取原唱
     */
    fun prepare(id: Long, isOrigin: Boolean = false): Single<String> {
        // If the file is already there, no request is made and no progress is emitted.
        if (File(getDownloadFilePath(id, isOrigin)).exists()) {
            return Single.just(getDownloadFilePath(id, isOrigin))
        }
        // Emitted when prepare is called, not when the returned Single is subscribed.
        progressChangeSource.onNext(0)
        return fetch(id, isOrigin).flatMap { download(id, it, isOrigin) }
    }


    /**
     * 根据isOrigin获取qurl或kurl地址
     */
    private fun fetch(id: Long, isOrigin: Boolean = false): Single<String> {
        // The request body is {"ids": [id]}. The item is then read back under the same MODULE and
        // METHOD.
        val arg = MusicRequest.createModuleArgs(MODULE,
                METHOD,
                JsonRequest.fromJsonObject(Json.obj {
                    "ids" to array(id)
                })).buildRequest()
        // Exceptions thrown inside map become the Single's error, so the flatMap into download
        // never runs.
        return arg.rxModuleRequest()
                .map { moduleResp ->
                    if (moduleResp.code != 0) {
                        throw TkmPrepareException("bad code: ${moduleResp.code}")
                    }
                    val moduleItemResp = moduleResp.getItem(MODULE, METHOD)
                    if (moduleItemResp!!.code != 0) {
                        throw TkmPrepareException("bad module resp code: ${moduleItemResp.code}")
                    }
                    val data = moduleItemResp.json ?: throw TkmPrepareException("moduleItemResp.data is null")
                    // The qurl map (original) or kurl map (accompaniment) is keyed by the id as a
                    // decimal string. For example, id 123 is looked up under "123".
                    val item = if (isOrigin) {
                        val qurl = data.get("qurl") ?: throw TkmPrepareException("qurl is null")
                        val map = GsonHelper.fromJsonElement<HashMap<String, String>>(qurl, object : TypeToken<HashMap<String, String>>() {}.type)
                        map[id.toString()]
                                ?: throw TkmPrepareException("item map $id is null")
                    } else {
                        val kurl = data.get("kurl") ?: throw TkmPrepareException("kurl is null")
                        val map = GsonHelper.fromJsonElement<HashMap<String, String>>(kurl, object : TypeToken<HashMap<String, String>>() {}.type)
                        map[id.toString()]
                                ?: throw TkmPrepareException("item map $id is null")
                    }
                    // 20 marks the resolved URL, and download progress continues from this value.
                    progressChangeSource.onNext(20)
                    item
                }
    }

    /**
     * 下载url对应的文件
     */
    private fun download(id: Long, url: String, isOrigin: Boolean = false): Single<String> {
        // Nothing downloads until the Single is subscribed. The listener then completes it with
        // the file path or fails it with TkmPrepareException.
        return Single.create(SingleOnSubscribe<String> { emitter ->
            val filePath = getDownloadFilePath(id, isOrigin)
            val file = File(filePath)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            // Any earlier file at this path is removed first, so the download writes a fresh file.
            if (file.exists()) {
                file.delete()
            }
            val musicUrl = UriSpec(Uri.parse(url), null)
            val msg = RequestMsg(musicUrl.uri.toString())

            val downloadService = MusicContext.Companion.getInstance().getManager(DownloadService::class.java)
            downloadService.startDownload(msg, filePath, object : DownloadServiceListener() {
                override fun onSuccess(resultState: Int, respCode: Int, errorCode: Int, bundle: Bundle?) {
                    Logger.i(TAG, "download Finish, filePath: $filePath")
                    emitter.onSuccess(filePath)
                }

                override fun onProgress(bundle: Bundle?, current: Long, total: Long): Boolean {
                    // 下载进度映射到20~100
                    if (total > 0) {
                        // This maps bytes onto 20–100. With current 512 and total 1024, the result
                        // is 20 + (512 × 80 / 1024) = 60, and a full download gives 100. The total
                        // > 0 check avoids dividing by zero when the size is unknown.
                        progressChangeSource.onNext(20 + (current * 80f / total).toInt())
                    }
                    return true
                }

                override fun onError(resultState: Int, respCode: Int, errorCode: Int, bundle: Bundle?) {
                    Logger.i(TAG, "download Failed, filePath: $filePath, resultState: $resultState, respCode: $respCode, errorCode: $errorCode")
                    emitter.onError(TkmPrepareException("resultState: $resultState, respCode: $respCode, errorCode: $errorCode"))
                }

            })

        })

    }

    companion object {

        private const val TAG = "TkmPreparingHandler"
        private const val MODULE = "baby.babyKSongInfo.KSongResource"
        private const val METHOD = "getKSongMedia"

        /**
         * 获取下载路径
         */
        fun getDownloadFilePath(vid: Long, isOrigin: Boolean = false): String {
            // The path is externalFilesDir/babysing/banzous/origin or banzou/hash(id).tkm, so one
            // id can have both versions stored side by side. The !! throws if external storage is
            // not available.
            return StringBuilder()
                    .append(MusicApplication.Companion.getInstance().getExternalFilesDir(null)!!.absolutePath)
                    .append(File.separator)
                    .append("babysing")
                    .append(File.separator)
                    .append("banzous")
                    .append(File.separator)
                    .append(if (isOrigin) "origin" else "banzou")
                    .append(File.separator)
                    .append(StringHashUtil.hash(vid.toString()))
                    .append(".tkm")
                    .toString()
        }
    }
}

/*
 * Downloads a song's MV for singing over it and yields its local path. prepare returns the kept
 * file if it exists. Otherwise fetch asks the remote module for the MV's play info and picks a
 * url, and download hands that url to the app's DownloadService, turning its listener into the
 * Single's result. Progress from every prepare call goes into one shared subject, which
 * processEvent exposes.
 */
package com.tencent.qqmusicbaby.babysing.modes.mvmode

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
import com.tencent.qqmusiccommon.cgi.request.JsonRequest
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.File

/**
 * Prepares a song's MV for the MV mode: asks for the MV's play info (MvPlayInfo), downloads its
 * first MP4 stream and gives the local path. Progress goes 0, 20 once the url is known, then
 * 20..100 while downloading, like the accompaniment's TkmPreparingHandler.
 */
class Mp4PreparingHandler {

    /**
     * Thrown for each bad reply and each failed download, so subscribers can tell these failures
     * apart.
     */
    class Mp4PrepareException(msg: String) : RuntimeException(msg)

    /**
     * A PublishSubject keeps no last value, so a late subscriber misses earlier percentages; two
     * MVs prepared at once feed the same stream.
     */
    private val progressChangeSource: Subject<Int> = PublishSubject.create()

    /**
     * Repeated percentages, as download callbacks often give, are dropped; each call returns a new
     * filtered stream.
     */
    val processEvent: Observable<Int>
        get() = progressChangeSource.distinctUntilChanged()

    fun prepare(mvid: String): Single<String> {
        // A file already downloaded is used as it is.
        if (File(getVideoPath(mvid)).exists()) {
            // No progress is emitted on this path, so processEvent stays silent for a kept file.
            return Single.just(getVideoPath(mvid))
        }
        /**
         * Emitted when prepare is called, before anyone subscribes to the Single, so a listener
         * must already watch processEvent to see 0.
         */
        progressChangeSource.onNext(0)
        return fetch(mvid).flatMap { download(mvid, it) }
    }

    private fun fetch(mvid: String): Single<String> {
        // Asks for one MV by id in the vids array; the reply is looked up under the same MODULE
        // and METHOD.
        val arg = MusicRequest.createModuleArgs(MODULE, METHOD,
                JsonRequest.fromJsonObject(Json.obj {
                    "vids" to array(mvid)
                })).buildRequest()
        return arg.rxModuleRequest().map { moduleResp ->
            if (moduleResp.code != 0) {
                throw Mp4PrepareException("bad code: ${moduleResp.code}")
            }
            val item = moduleResp.getItem(MODULE, METHOD)
                    ?: throw Mp4PrepareException("no reply for $MODULE.$METHOD")
            if (item.code != 0) {
                throw Mp4PrepareException("bad module resp code: ${item.code}")
            }
            val data = item.json ?: throw Mp4PrepareException("moduleItemResp.data is null")
            // The play infos are keyed by the MV's id.
            val infos = GsonHelper.fromJsonElement<HashMap<String, MvPlayInfo>>(data,
                    object : TypeToken<HashMap<String, MvPlayInfo>>() {}.type)
            // Takes the first MP4 stream with at least one url, then that stream's first url; null
            // or empty lists are passed over. For example, streams with [] and [a, b] give a.
            val url = infos[mvid]?.mp4Streams?.firstOrNull { !it.urls.isNullOrEmpty() }?.urls?.first()
                    ?: throw Mp4PrepareException("no mp4 stream for $mvid")
            progressChangeSource.onNext(20)
            url
        }
    }

    private fun download(mvid: String, url: String): Single<String> {
        // Single.create runs this block on each subscription, so subscribing again starts a fresh
        // download.
        return Single.create(SingleOnSubscribe<String> { emitter ->
            val filePath = getVideoPath(mvid)
            val file = File(filePath)
            file.parentFile?.mkdirs()
            // The file may appear between prepare's check and the subscription; it is deleted so
            // the download starts from empty.
            if (file.exists()) {
                file.delete()
            }
            val downloadService = MusicContext.getInstance().getManager(DownloadService::class.java)
            downloadService.startDownload(RequestMsg(url), filePath, object : DownloadServiceListener() {
                override fun onSuccess(resultState: Int, respCode: Int, errorCode: Int, bundle: Bundle?) {
                    Logger.i(TAG, "download Finish, filePath: $filePath")
                    // The service writes straight to filePath, so that path is the Single's value.
                    emitter.onSuccess(filePath)
                }

                override fun onProgress(bundle: Bundle?, current: Long, total: Long): Boolean {
                    if (total > 0) {
                        // The download's share is scaled into 20..100: with total 1000 and current
                        // 250, 20 + 250 * 80 / 1000 gives 40.
                        progressChangeSource.onNext(20 + (current * 80f / total).toInt())
                    }
                    return true
                }

                override fun onError(resultState: Int, respCode: Int, errorCode: Int, bundle: Bundle?) {
                    Logger.i(TAG, "download Failed, filePath: $filePath, resultState: $resultState, respCode: $respCode, errorCode: $errorCode")
                    emitter.onError(Mp4PrepareException("resultState: $resultState, respCode: $respCode, errorCode: $errorCode"))
                }
            })
        })
    }

    /**
     * KaraProductManager also uses getVideoPath to find the MV it puts the mixed audio into.
     */
    companion object {
        private const val TAG = "Mp4PreparingHandler"
        private const val MODULE = "baby.babyKSongInfo.KSongResource"
        private const val METHOD = "getKSongMv"

        /**
         * Where the MV of this id is kept: <external files dir>/babysing/mvs/<hash>.mp4.
         */
        fun getVideoPath(mvid: String): String =
                MusicApplication.getInstance().getExternalFilesDir(null)!!.absolutePath + File.separator +
                        "babysing" + File.separator + "mvs" + File.separator + StringHashUtil.hash(mvid) + ".mp4"
    }
}

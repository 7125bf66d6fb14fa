/*
 * Sends song URL requests and maps the JSON replies. ReqGson flattens a list of FetchInfo into
 * three parallel lists (mid, type, file name), plus user, device and context fields. request
 * serializes it into a JSON module call with priority 3 and returns a Single that parses the reply
 * into RespGson, whose urlInfoList holds the returned RespUrlItem entries. requestPlay and
 * requestDownload differ only in the CGI module and method they target. ReqParam and RespParam
 * supply the JSON keys that Gson reads through @SerializedName.
 */
package com.tencent.qqmusic.framework.player

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.framework.getOpenUdid2
import com.tencent.qqmusic.framework.DownloadUrlCgi
import com.tencent.qqmusic.framework.PlayUrlCgi
import com.tencent.qqmusic.framework.manager.SongUrlManagerImpl.FetchInfo
import com.tencent.qqmusic.framework.network.RxRequestHelper
import com.tencent.qqmusiccommon.cgi.request.JsonRequest
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import io.reactivex.Single

object SongUrlProtocol {
    fun requestPlay(reqGson: ReqGson): Single<RespGson> {
        return request(PlayUrlCgi.module, PlayUrlCgi.method, reqGson)
    }

    fun requestDownload(reqGson: ReqGson): Single<RespGson> {
        return request(DownloadUrlCgi.module, DownloadUrlCgi.method, reqGson)
    }

    /**
     * The caller picks module and method; the same ReqGson body and RespGson reply type serve both
     * the play and the download calls.
     */
    fun request(
        module: String,
        method: String,
        reqGson: ReqGson
    ): Single<RespGson> {
        val request = JsonRequest.fromObject(reqGson)

        return RxRequestHelper.rxModuleRequest(
            MusicRequest.createModuleArgs(module, method, request).buildRequest().setPriority(3),
            RespGson::class.java
        )
    }

    /**
     * The three lists are filled in one loop, so index i in each refers to the same FetchInfo. An
     * empty fetchInfoList sends three empty lists. Unless the caller overrides them, downloadFrom
     * is 0 and ctx is 1.
     */
    class ReqGson(
        fetchInfoList: List<FetchInfo>,
        argUin: String?,
        argDownloadFrom: Int = 0,
        argCtx: Int = 1
    ) {
        @SerializedName(ReqParam.UIN)
        val uin: String? = argUin

        @SerializedName(ReqParam.GUID)
        val guid: String? = getOpenUdid2()

        @SerializedName(ReqParam.SONG_MID)
        val songMid: MutableList<String> = ArrayList()

        @SerializedName(ReqParam.SONG_TYPE)
        val songType: MutableList<Int> = ArrayList()

        @SerializedName(ReqParam.FILE_NAME)
        val fileName: MutableList<String> = ArrayList()

        @SerializedName(ReqParam.DOWNLOAD_FROM)
        val downloadFrom = argDownloadFrom

        @SerializedName(ReqParam.CTX)
        val ctx = argCtx

        init {
            for (fetchInfo in fetchInfoList) {
                // A null songMid becomes an empty string, so every list keeps one entry per
                // FetchInfo. For example, mids "m1" and null become ["m1", ""].
                songMid.add(fetchInfo.extraArgs.songMid ?: "")
                songType.add(fetchInfo.extraArgs.songType.value)
                fileName.add(fetchInfo.extraArgs.fileName)
            }
        }
    }

    /**
     * The initializers act as defaults, so a key missing from the reply leaves an empty list, 0 or
     * "" rather than null.
     */
    class RespGson {
        @SerializedName(RespParam.MID_URL_INFO)
        var urlInfoList: List<RespUrlItem> = ArrayList()

        @SerializedName(RespParam.RET_CODE)
        var retCode = 0
        @SerializedName(RespParam.EXPIRATION)
        var expiration: Long = 0

        @SerializedName(RespParam.MSG)
        var msg = ""
    }

    /**
     * Each item carries its own result and errType, separate from the reply-wide retCode in
     * RespGson.
     */
    open class RespUrlItem {
        @SerializedName(RespParam.RESULT)
        var result = 0

        @SerializedName(RespParam.SONGMID)
        var songMid = ""

        @SerializedName(RespParam.FILE_NAME)
        var fileName = ""

        @SerializedName(RespParam.PURL)
        var pUrl = ""

        @SerializedName(RespParam.ERR_TYPE)
        var errType = ""

        @SerializedName(RespParam.TIPS)
        var tips = ""

        @SerializedName(RespParam.VKEY)
        var vkey = ""

        @SerializedName(RespParam.UIALERT)
        var uiAlert = 0

        @SerializedName(RespParam.PREMAIN)
        var premain = 0

        @SerializedName(RespParam.FLOW_URL)
        var flowUrl = ""

        @SerializedName(RespParam.WIFI_URL)
        var wifiUrl = ""
    }

    object ReqParam {
        const val UIN = "uin"
        const val GUID = "guid"
        const val SONG_MID = "songmid"
        const val SONG_TYPE = "songtype"
        const val FILE_NAME = "filename"
        const val DOWNLOAD_FROM = "downloadfrom"
        const val CTX = "ctx"
        const val SCENE = "scene"
    }

    object RespParam {
        const val MID_URL_INFO = "midurlinfo"
        const val RET_CODE = "retcode"
        const val EXPIRATION = "expiration"
        const val MSG = "msg"
        const val FILE_NAME = "filename"
        const val SONGMID = "songmid"
        const val PURL = "purl"
        const val RESULT = "result"
        const val ERR_TYPE = "errtype"
        const val HIS_BUY = "hisbuy"
        const val HIS_DOWN = "hisdown"
        const val IS_BUY = "isbuy"
        const val IS_ONLY = "isonly"
        const val PNEED = "pneed"
        const val ONECAN = "onecan"
        const val PDL = "pdl"
        const val PNEEDBUY = "pneedbuy"
        const val PREMAIN = "premain"
        const val TIPS = "tips"
        /**
         * This key is camel-case, unlike the others, so the reply must use exactly "uiAlert".
         */
        const val UIALERT = "uiAlert"
        const val WIFI_URL = "wifiurl"
        /**
         * Holds the same key as PURL, so either constant maps to the same JSON field.
         */
        const val P_URL = "purl"
        const val FLOW_URL = "flowurl"
        const val VKEY = "vkey"
    }
}

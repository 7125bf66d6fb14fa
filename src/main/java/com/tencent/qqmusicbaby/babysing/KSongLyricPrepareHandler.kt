/*
 * Fetches karaoke lyrics for one song from a backend module and parses them into Lyric models
 * keyed by lyric type. fetch builds the request, then its reactive map checks the outer and module
 * return codes before reading the lyricsWithType payload. QRC text is preferred over LRC, and each
 * failure is thrown inside the Single.
 */
package com.tencent.qqmusicbaby.babysing

import com.google.gson.reflect.TypeToken
import com.bribetro.lyric.Lyric
import com.bribetro.lrc.LrcParser
import com.bribetro.qrc.QrcParser
import com.tencent.qqmusic.framework.lyric.QrcDecryptImpl
import com.tencent.qqmusic.framework.utils.Json
import com.tencent.qqmusic.framework.utils.rxModuleRequest
import com.tencent.qqmusiccommon.cgi.request.JsonRequest
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import io.reactivex.Single

class KSongLyricPrepareHandler {
    companion object {
        private const val TAG = "KSongLyricPrepareHandler"
        private const val MODULE = "baby.babyKSongInfo.KSongResource"
        private const val METHOD = "getKLyric"
        const val KEY_QRC = "qrc"
        const val KEY_LRC = "lrc"
    }

    /**
     * Created on first use and reused by both the QRC and LRC parsers across calls.
     */
    private val qrcDecryptImpl: QrcDecryptImpl by lazy {
        QrcDecryptImpl()
    }

    fun fetch(songId: Long): Single<Map<String, Lyric>> {

        // The payload holds a single lyricParam entry for this song, with lastFetchTime fixed at
        // 0.
        val req = MusicRequest.createModuleArgs(
            MODULE, METHOD, JsonRequest.fromObject(Json.obj {

                "lyricParam" to array(obj {
                    "lastFetchTime" to 0
                    "songid" to songId
                })
            })
        ).buildRequest()

        return req.rxModuleRequest().map {
            if (it.code == 0) {
                // The !! throws if the response has no item for this module and method, and that
                // error also reaches the Single's subscriber.
                val moduleResp = it.getItem(MODULE, METHOD)!!
                if (moduleResp.code == 0) {

                    moduleResp.json?.let { data ->
                        val itemJsonElement = data["lyricsWithType"] ?: throw KSongLyricPrepareException("lyricsWithType is null")
                        // The payload maps song id strings to maps from lyric type to text, so
                        // songId 123 is looked up under the key "123".
                        val map = GsonHelper.fromJsonElement<HashMap<String, HashMap<String, String>>>(
                            itemJsonElement,
                            object : TypeToken<HashMap<String, HashMap<String, String>>>() {}.type
                        )
                        val itemMap = map[songId.toString()] ?: throw KSongLyricPrepareException("item map $songId is null")
                        val result = LinkedHashMap<String, Lyric>()
                        val qrcStr = itemMap[KEY_QRC]
                        if (qrcStr != null) {
                            val qrcModel = QrcParser(qrcStr, qrcDecryptImpl).parse(true)
                            result[KEY_QRC] = qrcModel
                        }
                        // LRC is read only when no QRC text exists, so the result holds at most
                        // one entry and is empty when neither key is present.
                        if (qrcStr == null) {
                            itemMap[KEY_LRC]?.let { s ->
                                val lyricModel = LrcParser(s, qrcDecryptImpl).parse(true)
                                result[KEY_LRC] = lyricModel
                            }
                        }
                        result
                    } ?: throw KSongLyricPrepareException("moduleItemResp.data is null")
                } else {
                    throw KSongLyricPrepareException("bad module resp code: ${moduleResp.code}")
                }
            } else {
                throw KSongLyricPrepareException("bad code: ${it.code}")
            }
        }
    }

    /**
     * 歌词获取出错的异常
     */
    class KSongLyricPrepareException(msg: String) : RuntimeException(msg)
}

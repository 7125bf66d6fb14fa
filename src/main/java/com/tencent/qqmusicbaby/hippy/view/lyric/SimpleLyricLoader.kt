/*
 * Fetches the encrypted lyric, QRC and translation data for one song through a module request and
 * builds a SearchLyricItem from the reply. query lists three fetch types and sends them as a
 * Single. It then checks status codes at three levels, gunzips each returned blob, and sends it to
 * the item's parser or setter for its type.
 */
package com.tencent.qqmusicbaby.hippy.view.lyric

import com.tencent.qqmusic.framework.utils.Json
import com.tencent.qqmusic.framework.utils.rxModuleRequest
import com.tencent.qqmusic.module.common.zip.ZipUtils
import com.tencent.qqmusiccommon.cgi.request.JsonRequest
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import io.reactivex.Single

class SimpleLyricLoader{
    /**
     * serverValue is sent as lyric_type and is used to map reply entries back to a type.
     */
    enum class LyricFetchType(val serverValue: Int) {
        Lrc(1),
        LrcEncrypted(2),
        QrcEncrypted(3),
        Translation(4),
        TranslationEncrypted(5),
        RomaEncrypted(6)
    }

    fun query(songId: Long): Single<LyricXmlSearchResponse.SearchLyricItem> {
        // Only these three types are requested, and the when below handles exactly these three.
        val lyricTypes = arrayOf(
            LyricFetchType.LrcEncrypted,
            LyricFetchType.QrcEncrypted,
            LyricFetchType.TranslationEncrypted
        )
        return MusicRequest.createModuleArgs(
            "GetDataAccessServer", "GetLyricInfo",
            JsonRequest.fromObject(Json.obj {
                "str_bid" to "YOUR_BID"
                "type" to 1
                "vec_req" to array(obj {
                    // 歌曲 ID
                    "id" to songId
                    // 歌词请求信息
                    "vec_lyric_req" to array(lyricTypes.map {
                        obj {
                            // 歌词类型
                            "lyric_type" to it.serverValue
                            // 返回标记
                            "ret_flag" to 1
                            "timestamp" to 0
                            "unzip" to 0
                        }
                    })
                })
            })
        ).buildRequest().rxModuleRequest()
            .flatMap { resp ->
                if (resp.code != 0) {
                    // An exception thrown inside flatMap reaches subscribers as the Single's
                    // error, so any failed check ends the query with onError.
                    throw RuntimeException("bad code: ${resp.code}")
                }
                // If the reply lacks this item or its JSON, the !! throws, and that also surfaces
                // as an error.
                val item = resp.getItem("GetDataAccessServer", "GetLyricInfo")!!
                if (item.code != 0) {
                    throw RuntimeException("bad module resp code: ${item.code}")
                }
                val obj = item.json!!
                val ret = obj.get("ret")
                if (ret.asInt != 0) {
                    throw RuntimeException("bad ret: ${obj.get("ret")}")
                }
                val vecRsp = obj.get("vec_rsp")
                val arrVecRsp = vecRsp.asJsonArray
                // An empty vec_rsp still counts as success, with nothing parsed.
                if (arrVecRsp.size() == 0) {
                    return@flatMap Single.just(LyricXmlSearchResponse.SearchLyricItem().apply { setMIsSuccess(true) })
                }
                val result = LyricXmlSearchResponse.SearchLyricItem()
                // Only the first response entry is read, because the request sends one song.
                val vecRspItem = arrVecRsp.get(0)
                val vecLyricRsp = vecRspItem.asJsonObject.get("vec_lyric_rsp")
                val arrVecLyricRsp = vecLyricRsp.asJsonArray.map { it.asJsonObject }
                for (vecLyricRspItem in arrVecLyricRsp) {
                    val type = vecLyricRspItem.get("lyric_type")
                    val typeValue = type.asInt
                    val lyricType = LyricFetchType.values()
                        .firstOrNull { t -> t.serverValue == typeValue }
                    // Reply types not in LyricFetchType are skipped and do not mark success.
                    if (lyricType == null) {
                        continue
                    }
                    // The lyric field is a JSON array of numbers, and each one is narrowed to a
                    // byte.
                    val lyric = vecLyricRspItem
                        .get("lyric").asJsonArray.map { it.asByte }.toByteArray()
                    val startTime = vecLyricRspItem
                        .get("timestamp").asLong
                    // Success is set once any recognised entry arrives, even when its blob is
                    // empty.
                    result.setMIsSuccess(true)
                    // An empty byte array becomes "" and is not passed to gzip.
                    val lyricStr = if (lyric.isEmpty()) ""
                    else ZipUtils.gzipDecompress(lyric).toString(Charsets.UTF_8)
                    // A requested type that is absent from the reply leaves its fields untouched.
                    when (lyricType) {
                        LyricFetchType.LrcEncrypted -> {
                            result.parseQrcXml(lyricStr)
                            result.setMMidTrans(startTime)
                        }

                        LyricFetchType.QrcEncrypted -> {
                            result.parseQrcPlainText(lyricStr)
                            result.setMEndTrans(startTime)
                        }

                        LyricFetchType.TranslationEncrypted -> {
                            result.setMTransText(lyricStr)
                            result.setMStartTrans(startTime)
                        }

                        else -> {}
                    }
                }
                Single.just(result)
            }
    }
}

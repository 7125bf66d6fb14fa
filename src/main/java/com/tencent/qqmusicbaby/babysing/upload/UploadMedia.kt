/*
 * Runs the upload-and-publish flow for a locally recorded sing work as module requests wrapped in
 * RxJava Singles. preload sends the media type, the extension and, outside Lyric mode, the video's
 * dimensions, and maps the reply to UgcPreUploadResp. uploadUgcData registers an uploaded file's
 * metadata and yields the server's Mid, which uploadWork then publishes. uploadForHippy loads a
 * product by id, runs preload on an IO thread, uploads the cover for non-Lyric works, then hands
 * everything to CosManager. Each failure along that path is reported to the listener.
 */
package com.tencent.qqmusicbaby.babysing.upload

import android.annotation.SuppressLint
import android.media.MediaMetadataRetriever
import com.tencent.blackkey.component.logging.Logger
import com.tencent.kg.hippy.loader.util.FileUtils2
import com.tencent.qqmusic.framework.utils.Json
import com.tencent.qqmusic.framework.utils.rxModuleRequest
import com.tencent.qqmusicbaby.babysing.KaraMode
import com.tencent.qqmusicbaby.babysing.KaraServiceManager
import com.tencent.qqmusicbaby.babysing.storage.LocalProduct
import com.tencent.qqmusicbaby.babysing.upload.PhotoUrlBuilder.buildPicUrl
import com.tencent.qqmusiccommon.cgi.request.JsonRequest
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File

class UploadMedia {

    /**
     * Any nonzero outer or item code, a missing item or a null item JSON becomes an error on the
     * returned Single rather than a value.
     */
    fun preload(
        mediaType: Int,
        suffix: String,
        product: LocalProduct
    ): Single<UgcPreUploadResp> {
        // Both stay 0 for Lyric mode or when metadata cannot be read; the request is still sent
        // with the zeros.
        var width = 0
        var height = 0
        if (product.karaMode != KaraMode.Lyric) {
            try {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(product.filePath)
                    width =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                    // If width parsed but height then throws, for example on a missing key, width
                    // keeps its value and height stays 0.
                    height =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
                } finally {
                    // Released in finally so the retriever is freed even when setDataSource or
                    // toInt throws; the outer catch then only logs.
                    retriever.release()
                }
            } catch (e: Exception) {
                Logger.e(TAG, "get media width and height error")
            }
        }
        return MusicRequest.createModuleArgs(
            MODULE, PRE_METHOD,
            JsonRequest.fromJsonObject(Json.obj {
                "MediaType" to mediaType
                "Extension" to suffix
                "Width" to width
                "Height" to height
            })
        )
            .buildRequest().rxModuleRequest()
            .map { result ->
                if (result.code == 0) {
                    // A missing item throws inside map, so it reaches subscribers as an error.
                    val item = result.getItem(MODULE, PRE_METHOD)!!
                    if (item.code == 0 && item.json != null) {
                        GsonHelper.safeFromJson(item.json, UgcPreUploadResp::class.java)
                    } else {
                        throw RuntimeException("preload item resp error")
                    }
                } else {
                    throw RuntimeException("preload code error")
                }
            }
    }

    /**
     * Emits the Mid string the server assigns to the uploaded data.
     */
    fun uploadUgcData(
        ugcData: UgcData,
        songId: Long?,
        filePath: String?
    ): Single<String> {
        Logger.i(TAG, "upload video data is ${ugcData.fileName} type is ${ugcData.mediaType}")
        // Both default to empty strings when songId is null or the file does not exist.
        var sourceId = ""
        var md5 = ""
        if (songId != null) {
            sourceId = songId.toString()
        }
        filePath?.let {
            val file = File(it)
            if (file.exists()) {
                // The hash is computed on the calling thread when this method runs, before the
                // request is built or subscribed.
                md5 = FileUtils2.md5(file)
            }
        }

        return MusicRequest.createModuleArgs(
            MODULE, UPLOAD_UGC_METHOD,
            JsonRequest.fromJsonObject(Json.obj {
                "FileName" to ugcData.fileName
                "Title" to ugcData.title
                "Width" to ugcData.width
                "Height" to ugcData.height
                "PlayTime" to ugcData.playTime
                "Size" to ugcData.size
                "Photo" to ugcData.photo
                "MediaType" to ugcData.mediaType
                "SourceType" to "100"
                "SourceId" to sourceId
                "Md5" to md5
            })
        )
            .buildRequest().rxModuleRequest()
            .map { result ->
                if (result.code == 0) {
                    val item = result.getItem(MODULE, UPLOAD_UGC_METHOD)!!
                    if (item.code == 0 && item.json != null) {
                        Logger.i(TAG, "finally complete upload to hongshi")
                        // JsonObject.get returns null for an absent key, so a reply without Mid
                        // makes this throw and the Single fails.
                        item.json!!.get("Mid").asString
                    } else {
                        Logger.i(TAG, "hongshi error is ${item.code}")
                        throw RuntimeException("preload item resp error")
                    }
                } else {
                    throw RuntimeException("preload code error")
                }
            }
    }

    /**
     * Unlike the other requests, the item code is not checked here: any item with JSON becomes an
     * UploadWorkResp carrying that code, leaving the caller to judge success.
     */
    fun uploadWork(
        workMid: String,
        mode: Int,
        songId: Long,
        desc: String
    ): Single<UploadWorkResp> {
        Logger.i(TAG, "publish work workMid $workMid desc $desc")
        return MusicRequest.createModuleArgs(
            PUBLISH_MOULE, PUBLISH_METHOD,
            JsonRequest.fromJsonObject(Json.obj {
                "songid" to songId
                "mode" to mode
                "fileid" to workMid
                "text" to desc
            })
        )
            .buildRequest().rxModuleRequest()
            .map { result ->
                if (result.code == 0) {
                    val item = result.getItem(PUBLISH_MOULE, PUBLISH_METHOD)!!
                    if (item.json != null) {
                        Logger.i(TAG, "publish ugc data code is ${item.code}")
                        UploadWorkResp(
                            item.json!!.get("ugcid").asString,
                            item.json!!.get("msg").asString,
                            item.code
                        )
                    } else {
                        throw RuntimeException("publish item data null")
                    }
                } else {
                    throw RuntimeException("publish code error")
                }
            }
    }

    /**
     * CheckResult is suppressed because the Disposables from subscribe are dropped, so these
     * chains cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    fun uploadForHippy(
        desc: String,
        id: Long,
        hippyListener: UploadListener
    ) {
        // Throws on the caller's thread, before any request starts, if no product has this id.
        val product = (KaraServiceManager.getInstance()).songDao.getById(id)!!
        val mode = product.karaMode
        val songId = product.songId
        val songName = product.songName
        val filePath = product.filePath
        val coverPath = product.coverPath
        // Falls back to an empty string; only the Lyric branch passes it to the error callback.
        val albumUrl = buildPicUrl(product.albumMid, PhotoUrlBuilder.SIZE_SMALL) ?: ""
        // Lyric works upload as audio (type 1, m4a) with no cover; all other modes upload as video
        // (type 0, mp4) and need a cover first.
        if (mode == KaraMode.Lyric) {
            (UploadMedia())
                .preload(1, AUDIO_SUFFIC, product)
                .subscribeOn(Schedulers.io())
                .subscribe({ ugc ->
                    Logger.i(
                        TAG,
                        "start hippy upload cos"
                    )
                    // the cover argument is left to its default for audio works
                    CosManager().upload(
                        desc, filePath, ugc, product.duration, songName,
                        product = product, listener = hippyListener
                    )
                }, {
                    // Errors report a progress of 0.0.
                    hippyListener.callBackError(albumUrl, product, 0.0)
                })
        } else {
            (UploadMedia())
                .preload(0, VIDEO_SUFFIX, product)
                .subscribeOn(Schedulers.io())
                .subscribe({ ugc ->
                    uploadCover(coverPath)
                        .subscribeOn(Schedulers.io())
                        .subscribe({ cover ->
                            Logger.i(
                                TAG,
                                "start hippy upload cos"
                            )
                            // Runs only after both preload and the cover upload succeed; either
                            // failure goes to callBackError instead.
                            CosManager().upload(desc, filePath, ugc, product.duration, songName, cover, product, hippyListener)
                        }, {
                            hippyListener.callBackError("", product, 0.0)
                        })
                }, {
                    hippyListener.callBackError("", product, 0.0)
                })
        }
    }


    /**
     * MEDIA_TYPE_VIDEO and MEDIA_TYPE_AUDIO equal the literals 0 and 1 that uploadForHippy passes
     * to preload.
     */
    companion object {
        const val MEDIA_TYPE_VIDEO = 0
        const val MEDIA_TYPE_AUDIO = 1
        const val VIDEO_SUFFIX = "mp4"
        const val AUDIO_SUFFIC = "m4a"
        private const val TAG = "PreUpload"
        /**
         * preload and uploadUgcData share this module; publishing goes through PUBLISH_MOULE.
         */
        private const val MODULE = "music.basicSvr.UgcUpload"
        private const val PRE_METHOD = "UgcPreUpload"
        private const val UPLOAD_UGC_METHOD = "UgcUploadData"
        private const val PUBLISH_MOULE = "baby.babyUGC.babyKsong"
        private const val PUBLISH_METHOD = "publicKsong"
    }
}

/*
 * Serves the "download" module. Each method receives a JSON string, parses it into a DownloadBean,
 * builds a SongInfo from its songInfo field and asks SongDownloadManager to check, start, pause or
 * delete that song. A parse failure resolves operationParamsError and shows a toast. A started
 * download reports progress, success and errors through the one promise it was given, told apart
 * by code 0, 1, 2 or 3. callbackTimeStamp belongs to the operator instance, so progress throttling
 * is shared by every download started through it.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import android.os.Bundle
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadServiceListener
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.blackkey.component.logging.Logger
import com.tencent.component.song.SongInfo
import com.tencent.kg.hippy.loader.util.ToastUtils
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusicbaby.download.SongDownloadManager
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chainBean.DownloadBean
import com.tencent.qqmusicbaby.hippy.handleChain.operationBitrateError
import com.tencent.qqmusicbaby.hippy.handleChain.operationParamsError

class DownloadOperator : IOperator {
    /**
     * Time in milliseconds of the last forwarded progress report; starting at 0 lets the first
     * report through.
     */
    private var callbackTimeStamp = 0L

    companion object {
        private const val TAG = "DownloadOperator"
    }

    override fun isMatchModule(module: String): Boolean {
        return module == "download"
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        when (method) {
            "downloadSongExist" -> {
                // params is cast straight to String, so a null or non-String argument makes the
                // cast throw; unknown method names resolve nothing.
                checkFileExist(params as String, callback)
            }
            "downloadSong" -> {
                downloadOperation(params as String, callback)
            }
            "pauseDownload" -> {
                pauseDownload(params as String, callback)
            }
            "deleteDownload" -> {
                deleteOperation(params as String, callback)
            }
        }
    }

    private fun downloadOperation(json: String, callback: Promise) {
        // A null parse result sends control to the else branch, which reports a parameter error.
        val downloadInfo = GsonHelper.safeParseFromString<DownloadBean>(json, DownloadBean::class.java)
        if (downloadInfo != null) {
            //码率为0，提前校验失败
            if (downloadInfo.bitrate == 0) {
                // Returning here keeps a zero bitrate from ever reaching
                // SongDownloadManager.download.
                callback.resolve(operationBitrateError)
                return
            }

            val songInfo = SongInfo(downloadInfo.songInfo)
            // The anonymous listener captures callback, so every later download event resolves the
            // promise passed to this call.
            SongDownloadManager.download(songInfo, downloadInfo.url, downloadInfo.bitrate, object : DownloadServiceListener() {
                override fun onSuccess(result: Int, httpCode: Int, resultCode: Int, bundle: Bundle?) {
                    callback.resolve(HippyMap().apply {
                        pushInt("code", 1)
                    })
                }

                override fun onProgress(bundle: Bundle?, curSize: Long, allSize: Long): Boolean {
                    //节流,防止过于频繁的调用回调
                    if (System.currentTimeMillis() - callbackTimeStamp < 1000) {
                        // Example: with the last report at 10000 ms, a report at 10400 ms is
                        // dropped, while one at 11000 ms is forwarded and becomes the new
                        // timestamp; true is returned either way.
                        Logger.warn(TAG, "callback once a second")
                        return true
                    } else {
                        callbackTimeStamp = System.currentTimeMillis()
                    }
                    callback.resolve(HippyMap().apply {
                        pushInt("code", 0)
                        pushLong("curSize", curSize)
                        pushLong("allSize", allSize)
                    })
                    return true
                }

                override fun onError(errorCode: Int, httpCode: Int, downCode: Int, bundle: Bundle?) {
                    callback.resolve(HippyMap().apply {
                        // Only error type -5 becomes code 3. httpCode is sent as a string in message,
                        // and downCode is sent as errorCode.
                        val result = if (errorCode == -5) {
                            3
                        } else {
                            //下载错误
                            2
                        }
                        pushInt("code", result)
                        pushString("message", httpCode.toString())
                        pushInt("errorCode", downCode)
                    })
                }
            })
        } else {
            //json 转化错误，参数错误
            callback.resolve(operationParamsError)
            // The promise is resolved before the toast, so the caller already has the error if
            // showing the toast throws.
            ToastUtils.show(MusicApplication.getInstance(), "json 格式错误")
        }
    }

    private fun deleteOperation(json: String, callback: Promise) {
        val downloadInfo = GsonHelper.safeParseFromString<DownloadBean>(json, DownloadBean::class.java)
        if (downloadInfo != null) {
            val songInfo = SongInfo(downloadInfo.songInfo)
            // Code 0 is resolved straight after the delete request, whatever the manager did with
            // it.
            SongDownloadManager.delete(songInfo)
            callback.resolve(HippyMap().apply {
                pushInt("code", 0)
            })
        } else {
            //json 转化错误
            callback.resolve(operationParamsError)
            ToastUtils.show(MusicApplication.getInstance(), "json 格式错误")
        }
    }

    private fun checkFileExist(json: String, callback: Promise) {
        val downloadInfo = GsonHelper.safeParseFromString<DownloadBean>(json, DownloadBean::class.java)
        if (downloadInfo != null) {
            val songInfo = SongInfo(downloadInfo.songInfo)
            // An existing file yields code 0 and a missing one yields code 1, so callers must read
            // 0 as present.
            val result = if (SongDownloadManager.exists(songInfo)) {
                0
            } else {
                1
            }
            callback.resolve(HippyMap().apply {
                pushInt("code", result)
            })
        } else {
            callback.resolve(operationParamsError)
            ToastUtils.show(MusicApplication.getInstance(), "json 格式错误")
        }
    }

    private fun pauseDownload(json: String, callback: Promise) {
        val downloadInfo = GsonHelper.safeParseFromString<DownloadBean>(json, DownloadBean::class.java)
        if (downloadInfo != null) {
            val songInfo = SongInfo(downloadInfo.songInfo)
            // As with delete, code 0 is resolved straight after the pause request.
            SongDownloadManager.pause(songInfo)
            callback.resolve(HippyMap().apply {
                pushInt("code", 0)
            })
        } else {
            callback.resolve(operationParamsError)
            ToastUtils.show(MusicApplication.getInstance(), "json 格式错误")
        }
    }
}

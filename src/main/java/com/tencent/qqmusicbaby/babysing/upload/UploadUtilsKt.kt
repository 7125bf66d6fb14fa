/*
 * Uploads a local image file as a cover and emits the resulting URL through an RxJava Single. When
 * the file is missing, the Single succeeds at once with an empty string. Otherwise the work inside
 * Single.create runs for each subscriber. It reads the file bytes into an UploadPicReq, wraps that
 * in a JCE-converted module request, and sends it through the shared MLIVE_HTTP_CGI endpoint. The
 * listener then turns a success into the response url and an error code into a NetworkError.
 */
package com.tencent.qqmusicbaby.babysing.upload

import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespItemListener
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import com.tencent.qqmusicplayerprocess.network.base.NetworkError
import com.lordaren.cyclone.support.jce.converter.JceConverter
import io.reactivex.Single
import java.io.File

private const val URL_MLIVE_MODULE = "vc.y.qq.com/cgi-bin/musicw.fcg"
private const val MLIVE_DOMAIN = "vc.y.qq.com"
private const val MODULE_REQUEST_CMD = "cgi-bin/musicw.fcg"

private val MLIVE_HTTP_CGI = Cgi("", URL_MLIVE_MODULE, true).setTimeout(-1)


fun uploadCover(path: String): Single<String> {
    val file = File(path)
    // A missing file is not treated as an error, so callers must check for the empty string rather
    // than rely on onError.
    if (!file.exists()) return Single.just("")
    return Single.create { emitter ->
        val req = UploadPicReq().apply {
            type = 1
            // Reads the whole file into memory on the subscribing thread, so large images cost
            // memory in proportion to their size.
            data = file.readBytes()
        }
        val moduleArgs: ModuleRequestArgs =
            MusicRequest.createModuleArgs().setConverter(JceConverter.get())
                .addItem(
                    ModuleRequestItem
                        .of("mlive.common.MliveCommonUploadSvr", "UploadPic")
                        .setParam(req)
                )
        RequestArgs(400, MLIVE_HTTP_CGI).setModuleArgs(moduleArgs)
            .putParam("Content-Type", "text/html")
            .sendWithListener(object : ModuleRespItemListener<UploadPicRsp>() {
                override fun onItemSuccess(resp: UploadPicRsp) {
                    emitter.onSuccess(resp.url)
                }

                override fun onError(errCode: Int) {
                    // The error code is kept in the NetworkError with "UploadPic" as its message,
                    // so subscribers can tell which call failed.
                    emitter.onError(NetworkError(errCode, "UploadPic"))
                }

            })
    }
}

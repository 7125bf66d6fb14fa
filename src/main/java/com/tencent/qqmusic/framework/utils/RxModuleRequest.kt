/*
 * Turns the callback-based MusicRequest.execute into an RxJava Single that emits the module
 * response, or a ModuleRequestException holding the error code and the original arguments. The
 * request starts on subscription. Disposing the Single cancels the request by the id that execute
 * returned, and callbacks that arrive after disposal are dropped.
 */
package com.tencent.qqmusic.framework.utils

import com.tencent.qqmusic.framework.network.ModuleRequestException
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespListener
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Cancellable

fun rxMusicRequest(args: RequestArgs): Single<ModuleResp> {
    // -1 until the request has been sent
    var requestId = -1
    return Single.create(SingleOnSubscribe<ModuleResp> { emitter ->
        emitter.setCancellable(Cancellable {
            if (requestId != -1) {
                NetworkCodeChecker.cancel(requestId)
            }
        })
        requestId = MusicRequest.execute(args, object : ModuleRespListener() {
            override fun onSuccess(response: ModuleResp?) {
                if (emitter.isDisposed) {
                    return
                }
                emitter.onSuccess(response!!)
            }

            override fun onError(errorCode: Int) {
                // An error sent to an emitter that is already disposed would go to RxJavaPlugins
                // as undeliverable, so it is skipped here.
                if (emitter.isDisposed) {
                    return
                }
                emitter.onError(ModuleRequestException(null, errorCode, args))
            }
        })
    })
}

fun RequestArgs.rxModuleRequest(): Single<ModuleResp> = rxMusicRequest(this)

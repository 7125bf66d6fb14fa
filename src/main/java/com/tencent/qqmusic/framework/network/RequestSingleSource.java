/*
 * Bridges a listener-based network request to an RxJava SingleEmitter: each subscribe sends the
 * request, success items become onSuccess, and error codes become a ModuleItemRequestException
 * carrying the code and arguments. The cancellable is registered before the request is sent, so a
 * dispose that comes first sees requestId -1 and cancels nothing.
 */
package com.tencent.qqmusic.framework.network;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.cgi.request.MusicRequest;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespItemListener;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final class RequestSingleSource implements SingleOnSubscribe {
    final RequestArgs args;
    final Class clazz;
    // -1 until the request has been sent
    int requestId;

    RequestSingleSource(RequestArgs args, Class clazz) {
        this.args = args;
        this.clazz = clazz;
        this.requestId = -1;
    }

    @Override
    public void subscribe(final SingleEmitter emitter) throws Exception {
        emitter.setCancellable(new CancelRequestAction(this));
        this.requestId = MusicRequest.executeWithListener(this.args, new ModuleRespItemListener(this.clazz) {
            @Override
            protected void onItemSuccess(@NonNull Object resp) {
                // Skipping a disposed emitter keeps late callbacks from delivering into a
                // subscription that was already cancelled.
                if(!emitter.isDisposed()) {
                    emitter.onSuccess(resp);
                }

            }

            @Override
            protected void onError(int code) {
                if(!emitter.isDisposed()) {
                    emitter.onError(new ModuleItemRequestException("ERROR", code, RequestSingleSource.this.args));
                }

            }
        });
    }
}

/*
 * Cancellable handed to a Single emitter: on dispose it cancels the request whose id its
 * RequestSingleSource recorded, and does nothing while that id is still -1.
 */
package com.tencent.qqmusic.framework.network;

import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;

import io.reactivex.functions.Cancellable;

class CancelRequestAction implements Cancellable {
    final RequestSingleSource source;

    CancelRequestAction(RequestSingleSource source) {
        this.source = source;
    }

    // Cancels the pending request once the subscriber goes away
    @Override
    public void cancel() {
        if(this.source.requestId != -1) {
            NetworkCodeChecker.cancel(this.source.requestId);
        }

    }
}

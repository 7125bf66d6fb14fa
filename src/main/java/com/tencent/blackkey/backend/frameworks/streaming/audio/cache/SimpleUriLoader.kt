/*
 * Adapts an Observable of StreamingRequest to the UriLoader callback interface. startLoading
 * subscribes and passes each emitted request to onLoaded and any error to onFailed. cancelLoading
 * disposes the subscription. readPosition and timeUnit are not used.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache

import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest
import com.tencent.qqmusic.mediaplayer.upstream.UriLoader
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class SimpleUriLoader(private val uriObservable: Observable<StreamingRequest>) : UriLoader {
    private var uriLoadDisposable: Disposable? = null
    /**
     * isLoading stays true from startLoading until cancelLoading. It stays true even after the
     * observable completes or fails, because only these two methods set the flag.
     */
    private var cancelPending: Boolean = false

    override fun startLoading(readPosition: Int, timeUnit: TimeUnit, callback: UriLoader.Callback) {
        cancelPending = false
        uriLoadDisposable = uriObservable.subscribe(
                Consumer { callback.onLoaded(it) },
                Consumer { callback.onFailed(it) }
        )
    }

    override fun isLoading() = !cancelPending

    override fun cancelLoading() {
        cancelPending = true
        uriLoadDisposable?.run {
            // Disposing stops any further onLoaded or onFailed calls from this subscription.
            dispose()
            uriLoadDisposable = null
        }
    }
}

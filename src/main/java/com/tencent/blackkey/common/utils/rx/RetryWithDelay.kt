package com.tencent.blackkey.common.utils.rx

import com.tencent.blackkey.component.logging.Logger
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

class RetryWithDelay(
    private val maxRetries: Int,
    private val retryDelayMillis: Int,
    private val tag: String
) : Function<Flowable<out Throwable>, Publisher<*>> {

    /**
     * Kept per instance and never reset, so one instance shared by several retryWhen chains spends
     * a single retry budget.
     */
    private var retryCount: Int = 0 // 当前已经重试过的次数

    override fun apply(attempts: Flowable<out Throwable>): Publisher<*> =
        attempts.flatMap {
            // With maxRetries 3, errors one to three each resubscribe after the delay; the fourth
            // error ends the stream.
            if (++retryCount <= maxRetries) {
                // When this Observable calls onNext, the original
                // Observable will be retried (i.e. re-subscribed).
                timer(it.message)
            } else {
                // Max retries hit. Just pass the error along.
                Flowable.error<Any>(it)
            }
        }

    /**
     * Returns an Observable that will emit a Long after a specified delay.
     *
     * @return Observable<Long> The Observable to use for flatmapping the incoming errors from [.apply]
     */
    private fun timer(msg: String?): Flowable<Long> {
        Logger.d(tag, "[RetryWithDelay] get error($msg), it will try after $retryDelayMillis millisecond, retry count $retryCount")
        // We don't care about the value that is emitted. We will get the error from the original
        // Observable and pass it along via [.apply]
        return Flowable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
    }
}

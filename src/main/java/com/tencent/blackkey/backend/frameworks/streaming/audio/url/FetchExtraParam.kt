package com.tencent.blackkey.backend.frameworks.streaming.audio.url

import java.util.concurrent.TimeUnit

/**
 * How a song url is fetched: downloadFrom is the request's source index, the fetch waits at most
 * timeout timeoutUnit for the answer.
 */
class FetchExtraParam @JvmOverloads constructor(
    var downloadFrom: Int = 0,
    var timeout: Int = 10,
    var timeoutUnit: TimeUnit = TimeUnit.SECONDS,
    var isEnabled: Boolean = false
) {
    var type: Int = 0
}

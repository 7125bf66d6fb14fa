/*
 * Keeps one typed config value that starts as the given default and is replaced whenever parse
 * succeeds, plus a thread-safe reference count of its users.
 */
package com.tencent.blackkey.common.frameworks.config

import com.tencent.blackkey.component.logging.Logger

import io.reactivex.functions.BiFunction

import java.util.concurrent.atomic.AtomicInteger

class ConfigHolder<in IN : Any, OUT>(private val outClass: Class<OUT>, default: OUT?, private val parser: BiFunction<IN, Class<OUT>, OUT>?) {
    private val refCounter = AtomicInteger(0)

    var data: OUT? = default
        private set

    fun parse(json: IN) {
        // Without a parser, parse leaves data unchanged.
        val currentParser = parser ?: return
        try {
            data = currentParser.apply(json, outClass)
        } catch (t: Throwable) {
            Logger.e("ConfigHolder", t, "failed to parse config")
        }
    }

    fun incRef(): Int {
        return refCounter.incrementAndGet()
    }

    fun decRef(): Int {
        return refCounter.decrementAndGet()
    }

    fun noRef(): Boolean {
        return refCounter.get() == 0
    }
}

/*
 * A pass-through parser that returns its input unchanged and ignores the class argument.
 */
package com.tencent.blackkey.common.frameworks.config

import io.reactivex.functions.BiFunction

class NoParser<OUT : Any> : BiFunction<OUT, Class<OUT>, OUT> {
    override fun apply(json: OUT, outClass: Class<OUT>) = json
}

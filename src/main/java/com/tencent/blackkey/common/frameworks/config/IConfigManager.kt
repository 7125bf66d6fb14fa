/*
 * Declares the manager contract for reading typed configs and for registering or removing their
 * parsers, each entry keyed by a class together with an optional string key.
 */
package com.tencent.blackkey.common.frameworks.config

import com.google.gson.JsonElement
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.moduler.Import

import io.reactivex.functions.BiFunction

@Import
interface IConfigManager : IManager {
    fun <T> getConfig(config: Class<T>, key: String = ""): T?

    fun <T> getOrRegister(clazz: Class<T>, key: String = "", parser: BiFunction<JsonElement, Class<T>, T>): T?

    fun <T> registerHolder(clazz: Class<T>, key: String = "", parser: BiFunction<JsonElement, Class<T>, T>)

    fun <T> unregisterHolder(clazz: Class<T>, key: String = "")
}

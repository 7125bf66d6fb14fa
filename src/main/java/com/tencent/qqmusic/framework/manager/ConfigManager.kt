/*
 * Implements IConfigManager without holding any configuration: both lookups always return null,
 * the given parsers are never invoked, and registering, unregistering and the lifecycle callbacks
 * have no effect.
 */
package com.tencent.qqmusic.framework.manager

import com.google.gson.JsonElement
import com.tencent.blackkey.common.frameworks.config.IConfigManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import io.reactivex.functions.BiFunction

class ConfigManager : IConfigManager {

    override fun onCreate(context: IModularContext) {
    }

    override fun <T : Any?> getConfig(config: Class<T>, key: String): T? {
        return null
    }

    /**
     * The key is not registered and the parser is not called, so callers get null in place of a
     * parsed value.
     */
    override fun <T : Any?> getOrRegister(clazz: Class<T>, key: String, parser: BiFunction<JsonElement, Class<T>, T>): T? {
        return null
    }

    override fun onDestroy(context: IModularContext) {
    }

    override fun <T : Any?> registerHolder(clazz: Class<T>, key: String, parser: BiFunction<JsonElement, Class<T>, T>) {
    }

    override fun <T : Any?> unregisterHolder(clazz: Class<T>, key: String) {
    }

}

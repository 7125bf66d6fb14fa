/*
 * Lazily reads a property through the initializer and caches the result only when there is no
 * validator or it passes. Otherwise each read returns default and runs the initializer again.
 */
package com.tencent.blackkey.common.utils.kotlin

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 由ValidKt中的valid方法构造，当给定的初始化方法产生的数据验证正确时，才进行初始化
 */
open class ValidValueDelegate<out T>(private val default: T, private val validate: ((T) -> Boolean)?, private val initializer: () -> T) : ReadOnlyProperty<Any, T> {

    /**
     * Null marks "not cached", so a valid null result is never kept.
     */
    private var _value: T? = null

    @Synchronized
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        _value?.let {
            return it
        }

        // A thrown exception also falls back to default without caching.
        try {
            val value = initializer()

            if (validate == null) {
                _value = value
                return value
            } else if (validate.invoke(value)) {
                _value = value
                return value
            }

            return default
        } catch (e: Exception) {
            // reset to default
        }

        return default
    }
}

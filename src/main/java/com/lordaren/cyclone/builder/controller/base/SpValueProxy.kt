package com.lordaren.cyclone.builder.controller.base

import com.lordaren.cyclone.cache.CycloneSP

/**
 * A number kept in Cyclone's shared preferences under key (0 until set).
 */
class SpValueProxy<T>(private val key: String) : ValueProxy<T> {

    @Suppress("UNCHECKED_CAST")
    override fun get(): T = CycloneSP.get().getLong(key, 0L) as T

    override fun set(t: T) {
        CycloneSP.get().putLong2(key, (t as Number).toLong())
    }
}

package com.lordaren.cyclone.statics

object MapUtil {

    /** The value as a map, or an empty map when it is none. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <K, V> asMap(value: Any?): Map<K, V> = value as? Map<K, V> ?: emptyMap()
}

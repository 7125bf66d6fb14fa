package com.lordaren.lib_image.nest.base

/**
 * Composite filter contract with softening and whitening channels.
 */
interface MixFilter : Filter {
    /**
     * Reads filter value by semantic type.
     */
    fun getValue(type: FilterValueType): Float {
        // Value types other than SOFTEN and WHITEN always read as 0f.
        return when (type) {
            FilterValueType.SOFTEN -> softenLevel
            FilterValueType.WHITEN -> whitenLevel
            else -> 0f
        }
    }
    /**
     * Writes filter value by semantic type.
     */
    fun setValue(type: FilterValueType, value: Float) {
        // Value types other than SOFTEN and WHITEN are ignored without error.
        when (type) {
            FilterValueType.SOFTEN -> softenLevel = value
            FilterValueType.WHITEN -> whitenLevel = value
            else -> {}
        }
    }

    /**
     * Batch update entry.
     */
    fun setValues(values: Map<FilterValueType, Float>) {
        // Entries are applied one by one in the map's iteration order.
        values.forEach { (t, v) -> setValue(t, v) }
    }

    var softenLevel: Float
    var whitenLevel: Float
}

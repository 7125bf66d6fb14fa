/*
 * Holds the auxiliary type codes, the DEBUG switch, the lookup that decides what a provider's
 * get() returns, and a provider copy helper.
 */
package com.tencent.intoo.effect.auxiliary

const val AUXILIARY_TYPE_NONE = -1
const val AUXILIARY_TYPE_BIG_FRAME = 0
const val AUXILIARY_TYPE_SEQUENCE_FRAME = 1

private const val TAG = "AuxiliaryProvider"
internal val DEBUG: Boolean
    get() = false

/**
 * NONE gives null, BIG_FRAME ignores the index and takes the first item, any other type reads the
 * indexed item or null when out of range.
 */
fun <T> List<T>.getAuxiliary(type: Int, index: Int): T? {
    return when (type) {
        AUXILIARY_TYPE_NONE -> null
        AUXILIARY_TYPE_BIG_FRAME -> firstOrNull()
        else -> getOrNull(index)
    }
}

/**
 * Unspecified arguments come from this provider; the copy starts with fresh frame state.
 */
internal fun <T> AuxiliaryProvider<T>.newProvider(
    transferAuxiliaryType: Int = this.transferAuxiliaryType,
    transferAuxiliaries: List<T> = this.transferAuxiliaries,
    transferTimeMillis: Float = this.transferTimeMillis,
    transferRepeatIndex: Int = this.transferRepeatIndex,
    residenceAuxiliaryType: Int = this.residenceAuxiliaryType,
    residenceAuxiliaries: List<T> = this.residenceAuxiliaries,
    residenceTimeMillis: Float = this.residenceTimeMillis,
    residenceRepeatIndex: Int = this.residenceRepeatIndex): AuxiliaryProvider<T> =
    AuxiliaryProvider(transferAuxiliaryType, transferAuxiliaries, transferTimeMillis, transferRepeatIndex,
            residenceAuxiliaryType, residenceAuxiliaries, residenceTimeMillis, residenceRepeatIndex)

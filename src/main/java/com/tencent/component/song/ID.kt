package com.tencent.component.song

/**
 * An item with one id that stays the same across its lists and tables.
 */
interface ID {
    fun uniformId(): Long
}

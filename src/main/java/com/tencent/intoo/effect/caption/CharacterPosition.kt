/*
 * Holds per-row heights and a grid of per-character Vec2 positions, with equality and hashing
 * overridden so that two instances match when their array contents match.
 */
package com.tencent.intoo.effect.caption

import com.tencent.intoo.component.globjects.core.geometry.Vec2

data class CharacterPosition(val rowHeight: FloatArray, val columnPosition: Array<Array<Vec2>>) {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CharacterPosition

        return rowHeight.contentEquals(other.rowHeight) && columnPosition.contentDeepEquals(other.columnPosition)
    }

    override fun hashCode(): Int {
        // Content hashes keep hashCode consistent with equals.
        return rowHeight.contentHashCode() * 31 + columnPosition.contentDeepHashCode()
    }
}

/*
 * Room type converters that map RelateType to an Int, using its value field, and turn an Int back
 * through RelateType.of.
 */
package com.tencent.component.song.persistence

import androidx.room.TypeConverter

class RelateTypeConverter {

    companion object {

        @JvmStatic
        @TypeConverter
        fun toInt(type: RelateType): Int {
            return type.value
        }

        @JvmStatic
        @TypeConverter
        fun toRelateType(value: Int): RelateType {
            return RelateType.of(value)
        }
    }
}

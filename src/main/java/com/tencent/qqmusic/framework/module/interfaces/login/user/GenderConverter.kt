/*
 * Room type converters that store a Gender as its integer value and rebuild it through Gender.of
 * when reading.
 */
package com.tencent.qqmusic.framework.module.interfaces.login.user

import androidx.room.TypeConverter
import kotlin.jvm.JvmStatic

class GenderConverter {
    companion object {
        @TypeConverter
        @JvmStatic
        fun toInt(gender: Gender): Int = gender.value


        @TypeConverter
        @JvmStatic
        fun toGender(value: Int) = Gender.of(value)
    }
}

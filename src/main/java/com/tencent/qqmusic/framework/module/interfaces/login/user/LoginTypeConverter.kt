/*
 * Room type converters that store a LoginType as its integer value and restore it through
 * LoginType.of; both are static so Room can call them.
 */
package com.tencent.qqmusic.framework.module.interfaces.login.user

import androidx.room.TypeConverter
import kotlin.jvm.JvmStatic

class LoginTypeConverter {

    companion object {
        @TypeConverter
        @JvmStatic
        fun toInt(loginType: LoginType): Int {
            return loginType.value
        }

        @TypeConverter
        @JvmStatic
        fun toLoginType(value: Int): LoginType {
            return LoginType.of(value)
        }
    }
}

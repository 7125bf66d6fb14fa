/*
 * Gender enum pairing a stored integer with a display word, plus a lookup from integer to
 * constant.
 */
package com.tencent.qqmusic.framework.module.interfaces.login.user

/**
 * 性别
 *
 * @property value 值
 * @property word 文案
 */
enum class Gender(
    val value: Int,
    val word: String
) {
    SECRET(0, "保密"),
    MALE(1, "男"),
    FEMALE(2, "女");

    companion object {
        @JvmStatic
        fun of(value: Int): Gender {
            // Only 1 and 2 map to MALE and FEMALE; 0, 7 or -1 all become SECRET.
            return when (value) {
                MALE.value -> MALE
                FEMALE.value -> FEMALE
                else -> SECRET
            }
        }
    }

}

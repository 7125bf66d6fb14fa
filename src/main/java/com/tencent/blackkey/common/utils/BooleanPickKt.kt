/*
 * Picks between two values by a nullable Boolean, null counting as false; lambda overloads
 * evaluate only the chosen one.
 */
package com.tencent.blackkey.common.utils

fun <T> Boolean?.pick(v1: T, v2: T): T =
    if (this == true) v1 else v2

inline fun <T> Boolean?.pick(v1: () -> T, v2: () -> T): T =
    if (this == true) v1() else v2()

inline fun <T> Boolean?.pickOrNull(v1: () -> T): T? =
    if (this == true) v1() else null

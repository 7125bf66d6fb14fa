package com.tencent.blackkey.common.utils

import java.util.concurrent.TimeUnit

/** This many days in milliseconds. */
val Int.days: Long
    get() = TimeUnit.DAYS.toMillis(toLong())

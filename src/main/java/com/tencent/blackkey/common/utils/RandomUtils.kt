package com.tencent.blackkey.common.utils

import java.util.Random

object RandomUtils {

    private val random = Random()

    /** A random int in [start, end). */
    @JvmStatic
    fun nextInt(start: Int, end: Int): Int =
        if (end <= start) start else start + random.nextInt(end - start)
}

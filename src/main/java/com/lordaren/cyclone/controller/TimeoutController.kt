/*
 * Supplies a timeout of 10 by network type; by URL, null means none set.
 */
package com.lordaren.cyclone.controller

interface TimeoutController {
    fun byNetType(netType: Int): Int {
        return 10
    }

    fun byUrl(url: String): Int? {
        return null
    }
}

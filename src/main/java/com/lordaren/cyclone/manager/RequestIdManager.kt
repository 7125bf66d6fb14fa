package com.lordaren.cyclone.manager

import com.lordaren.cyclone.Cyclone
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands out request ids (unique in the process, offset per process by ProcessController.ridDiff)
 * and trace ids (sent as the "traceid" header).
 */
object RequestIdManager {

    private val next = AtomicInteger(1)

    fun generate(): Pair<Int, String> {
        val id = next.getAndIncrement() + Cyclone.controller.process.ridDiff()
        return Pair(id, UUID.randomUUID().toString().replace("-", ""))
    }
}

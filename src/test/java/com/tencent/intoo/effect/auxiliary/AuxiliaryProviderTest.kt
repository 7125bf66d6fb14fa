package com.tencent.intoo.effect.auxiliary

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** The frame a transition's auxiliary pictures show: 30 fps through the transfer, then looping residence frames. */
class AuxiliaryProviderTest {
    @Test
    fun picksTransferFramesThenLoopsTheResidenceFrames() {
        val provider = AuxiliaryProvider(
            AUXILIARY_TYPE_SEQUENCE_FRAME, listOf("t0", "t1", "t2"), 100f, 3,
            AUXILIARY_TYPE_SEQUENCE_FRAME, listOf("r0", "r1", "r2", "r3"), 1000f, 2
        )
        assertEquals(100f / 1100f, provider.changePoint)
        provider.update(50)
        assertEquals("t2", provider.get()) // 50 ms is frame 1.5, rounded to 2
        provider.update(100 + 167)
        assertFalse(provider.isTransfer)
        assertEquals("r3", provider.get()) // residence frame 5 loops from index 2: (5 - 4) % 2 + 2
        provider.update(100 + 200)
        assertEquals("r2", provider.get())

        val none = AuxiliaryProvider(AUXILIARY_TYPE_NONE, listOf("a"), 100f, 0, AUXILIARY_TYPE_BIG_FRAME, listOf("big"), 100f, 0)
        none.update(10)
        assertNull(none.get())
        none.update(150)
        assertEquals("big", none.get()) // a big frame shows whatever the index
    }
}

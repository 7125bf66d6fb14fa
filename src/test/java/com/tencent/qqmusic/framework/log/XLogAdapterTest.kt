package com.tencent.qqmusic.framework.log

import android.os.SystemClock
import com.tencent.blackkey.component.logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.time.LocalDate
import java.util.Date

/** B7's log files: what the app's start keeps of them, and which lines go in. */
@RunWith(RobolectricTestRunner::class)
class XLogAdapterTest {

    @Test
    fun foldersOverAWeekOldAreClearedAndOnlyInfoAndAboveIsWritten() {
        // the adapter's clock (Robolectric's in this package) reads the wall clock, as a device's does
        SystemClock.setCurrentTimeMillis(Date().time)
        val folder = { daysAgo: Long -> File(LogFiles.getLogPath(), LocalDate.now().minusDays(daysAgo).toString()) }
        folder(8).mkdirs()
        folder(7).mkdirs()
        XLogAdapter("main")
        assertFalse(folder(8).exists())
        assertTrue(folder(7).exists())

        Logger.debug("T", "not kept")
        Logger.warn("T", "kept")
        val written = folder(0).listFiles()!!.joinToString { it.readText() }
        assertEquals(listOf("[T] kept"), Regex("\\[T] [a-z ]+").findAll(written).map { it.value }.toList())
    }
}

package dordara.paradox

import dordara.paradox.data.entity.MediaInfo
import dordara.paradox.modules.media.scan.IScanContext
import dordara.paradox.modules.media.scan.MediaFileScanner
import dordara.paradox.modules.media.scan.ScanCallback
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

/** F13 local media scan: the file walk skips .nomedia folders, excluded paths and rejected files. */
class MediaFileScannerTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun walksTheTreeWithItsRules() {
        val root = folder.newFolder("music")
        val song = File(root, "a.mp3").apply { writeText("x") }
        File(root, "cover.jpg").writeText("x")
        val known = File(root, "known.mp3").apply { writeText("x") }
        val hidden = File(root, "hidden").apply { mkdir() }
        File(hidden, ".nomedia").writeText("")
        File(hidden, "b.mp3").writeText("x")
        val deep = File(root, "d1/d2").apply { mkdirs() }
        File(deep, "c.mp3").writeText("x")

        val context = object : IScanContext {
            override val isCancelled = false
            override fun acceptDirectory(dir: File, depth: Int) = depth < 2
            override fun acceptFile(file: File) = file.name.endsWith(".mp3")
            override fun acceptInfo(info: MediaInfo) = true
            override fun hasMediaInfo(file: File) = false
            override fun getMediaInfo(file: File): MediaInfo? = null
        }
        val events = ArrayList<String>()
        val callback = object : ScanCallback {
            override fun onDirectoryEntered(dir: File) { events.add("+" + dir.name) }
            override fun onFileFound(f: File) { events.add(f.name) }
            override fun onDirectoryExited(dir: File) { events.add("-" + dir.name) }
            override fun onScanFinished(result: MutableList<File>) { events.add("done") }
        }

        val found = MediaFileScanner().scanFiles(context, root, 0, callback, setOf(known.absolutePath))

        assertEquals(listOf(song), found)
        assertEquals(listOf("+music", "a.mp3", "-music", "done"),
                events.filter { it in setOf("+music", "-music", "a.mp3", "done") })
        assertEquals(true, events.contains("+hidden") && events.contains("-hidden") && !events.contains("b.mp3"))
        assertEquals(false, events.contains("+d2"))
    }
}

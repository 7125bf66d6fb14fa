/*
 * Scans a temporary folder with MediaScanModule and checks that only the tagged song outside both
 * the known-path set and the .nomedia folder is reported and turned into a MediaInfo. The songs
 * are written by hand as zero bytes plus an ID3v1 tag, so title, artist and album come from that
 * tag, while the duration is supplied through Robolectric's metadata shadow. The scan context
 * accepts every folder and every .mp3 file and reports no stored info, and the callback only
 * collects the names of found files.
 */
package dordara.paradox

import android.app.Application
import android.media.MediaMetadataRetriever
import org.robolectric.RuntimeEnvironment
import dordara.paradox.data.constant.MediaFlags
import dordara.paradox.data.entity.MediaInfo
import dordara.paradox.data.store.model.MediaSummary
import dordara.paradox.modules.media.scan.AudioMediaQuery
import dordara.paradox.modules.media.scan.IScanContext
import dordara.paradox.modules.media.scan.MediaFileScanner
import dordara.paradox.modules.media.scan.MediaInfoRetriever
import dordara.paradox.modules.media.scan.MediaScanModule
import dordara.paradox.modules.media.scan.ScanCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/** F13 local media scan: the songs of a folder, read from their tags, minus .nomedia folders and known paths. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaScanModuleTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** An MP3 body followed by an ID3v1 tag. */
    private fun song(file: File, title: String, artist: String, album: String) {
        // Each ID3v1 text field is fixed at 30 bytes: copyOf pads a shorter string with zero bytes
        // and cuts a longer one.
        fun field(s: String) = s.toByteArray(Charsets.ISO_8859_1).copyOf(30)
        // The tag is the last 128 bytes of the file: 3 for "TAG", plus 3 × 30 for title, artist
        // and album, plus 35 zero bytes for year (4), comment (30) and genre (1), so each file is
        // 256 + 128 = 384 bytes.
        file.writeBytes(ByteArray(256) + "TAG".toByteArray() + field(title) + field(artist) + field(album) + ByteArray(35))
    }

    @Test
    fun scansTheTaggedSongsOfAFolder() {
        val root = folder.newFolder("music")
        val star = File(root, "star.mp3").also { song(it, "Little Star", "Ann/Bob", "Night Songs") }
        File(root, "cover.jpg").writeText("x")
        val known = File(root, "known.mp3").also { song(it, "Known", "Ann", "Night Songs") }
        val hidden = File(root, "hidden").apply { mkdir() }
        File(hidden, ".nomedia").writeText("")
        song(File(hidden, "voice.mp3"), "Voice", "Me", "Memo")
        // The written files hold no audio frames, so the 180000 ms the test expects is registered
        // in the shadow for star.mp3's absolute path.
        ShadowMediaMetadataRetriever.addMetadata(star.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "180000")

        val context = object : IScanContext {
            override val isCancelled = false
            override fun acceptDirectory(dir: File, depth: Int) = true
            override fun acceptFile(file: File) = file.name.endsWith(".mp3")
            override fun acceptInfo(info: MediaInfo) = true
            override fun hasMediaInfo(file: File) = false
            override fun getMediaInfo(file: File): MediaInfo? = null
        }
        val found = ArrayList<String>()
        val listener = object : ScanCallback {
            override fun onDirectoryEntered(dir: File) {}
            override fun onFileFound(f: File) { found.add(f.name) }
            override fun onDirectoryExited(dir: File) {}
            override fun onScanFinished(result: MutableList<File>) {}
        }
        val module = MediaScanModule(MediaInfoRetriever(context), MediaFileScanner(),
                AudioMediaQuery(RuntimeEnvironment.getApplication()))

        // Of the three .mp3 files, known.mp3 is in the known-path set and voice.mp3 sits beside a
        // .nomedia file, while cover.jpg fails acceptFile, so star.mp3 is the one name expected.
        val result = module.scanFiles(root, context, listener, setOf(known.absolutePath))

        assertEquals(listOf("star.mp3"), found)
        val info = result.single()
        assertEquals(star.absolutePath, info.uri)
        assertEquals("Little Star", info.title)
        assertEquals(180000L, info.duration)
        assertEquals(listOf("Ann", "Bob"), info.artists!!.map { it.name })
        assertEquals("Night Songs", info.albumInfo!!.title)
        assertEquals(1001, info.trackNumber) // track 1 of disc 1
        assertTrue(info.hasAllKey(MediaFlags.M.ARTIST or MediaFlags.M.ALBUM or MediaFlags.M.HISTORY))
        assertTrue(info.flags and MediaFlags.SCANNED != 0L)
        val summary = MediaSummary.fromEntity(info)
        assertEquals(info.historyInfo!!.addedAt, summary.addedAt)
        assertEquals(info.trackCount.toInt(), summary.trackCount)
    }
}

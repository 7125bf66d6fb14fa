/*
 * Collects audio MediaInfo entries from two sources: MediaStore rows filtered by duration and
 * path, and files that MediaFileScanner finds under a root. Each source runs its candidates
 * through IScanContext checks and MediaInfoRetriever.extract, and drops null results. scanMix runs
 * the MediaStore pass first, then the file pass with the set of uris from the first pass, and
 * joins the two lists. Both passes set the retriever's locale to the device default before
 * extracting.
 */
package dordara.paradox.modules.media.scan

import android.database.Cursor
import android.os.CancellationSignal
import android.provider.MediaStore
import com.tencent.blackkey.component.logging.Logger
import dordara.paradox.data.entity.MediaInfo
import dordara.paradox.modules.BaseModule
import java.io.File
import java.util.HashSet
import java.util.Locale

/**
 * query2 supplies the cursor, scanFiles lists candidate files, and the retriever turns a cursor
 * row or a file into a MediaInfo.
 */
class MediaScanModule(private val mediaInfoRetriever: MediaInfoRetriever,
                      private val mediaFileProvider: MediaFileScanner,
                      private val mediaCursorProvider: AudioMediaQuery) : BaseModule() {

    private val TAG = "MediaScanModule"

    /**
     * Returns an empty list when the query gives a null or empty cursor. Otherwise it returns one
     * MediaInfo for each row whose file and all ancestor directories are accepted and whose
     * extraction succeeds, and calls onFileFound for each of those.
     */
    fun scanMediaStore(dirOrFile: File? = null,
                       scanContext: IScanContext,
                       scanListener: ScanCallback,
                       minDuration: Long,
                       cancellationSignal: CancellationSignal?): List<MediaInfo> {
        Logger.i(TAG, "[scanMediaStore] start. root: ${dirOrFile?.absolutePath}")

        var selection = "duration > $minDuration"
        // Doubling single quotes keeps the path inside the SQL string literal, LIKE wildcards in the
        // path are escaped, a directory gets a trailing separator, and the % on both sides matches
        // it anywhere within _data.
        dirOrFile?.let {
            val rawPath = dirOrFile.absolutePath
            // The trailing separator stops a root of /a/Music from also matching /a/Music2. For a
            // directory /sdcard/My_Music the clause becomes _data LIKE '%/sdcard/My\_Music/%'
            // ESCAPE '\'.
            val dirPath = if (dirOrFile.isDirectory && !rawPath.endsWith(File.separator)) rawPath + File.separator else rawPath
            val pattern = dirPath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_").replace("'", "''")
            selection = "$selection AND _data LIKE '%$pattern%' ESCAPE '\\'"
        }
        val cursor: Cursor = mediaCursorProvider.query2(
                MediaInfoRetriever.projection, selection, null, cancellationSignal) ?: return emptyList()

        // moveToFirst both detects an empty result and places the do-while loop on the first row.
        if (!cursor.moveToFirst()) {
            cursor.close()
            return emptyList()
        }

        mediaInfoRetriever.setLocale(Locale.getDefault())

        val result = ArrayList<MediaInfo>()
        do {
            val pathIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
            val path = cursor.getString(pathIdx)
            val file = File(path)

            if (scanContext.acceptFile(file)) {
                // check all parent dir accepted.

                var dir: File? = file.parentFile
                var ready = true

                // Walks each ancestor up to the filesystem root with depth 0, and a single
                // rejected directory excludes the file.
                while (dir != null) {
                    if (!scanContext.acceptDirectory(dir, 0)) {
                        ready = false
                        break
                    }

                    dir = dir.parentFile
                }

                if (ready) {
                    val songInfo = mediaInfoRetriever.extract(cursor)

                    // Rows the retriever cannot extract are skipped, and the listener is not
                    // notified for them.
                    songInfo?.let {
                        result.add(songInfo)
                        scanListener.onFileFound(file)
                    }
                }
            }
        } while (cursor.moveToNext())
        cursor.close()

        Logger.i(TAG, "[scanMediaStore] end.")
        return result
    }

    /**
     * A plain file bypasses the scanner, the listener and cancellation. It is kept only if
     * extraction succeeds and acceptInfo passes, so the result has at most one entry.
     */
    fun scanFiles(dirOrFile: File,
                  scanContext: IScanContext,
                  scanListener: ScanCallback,
                  distinctPathSet: Set<String>? = null): List<MediaInfo> {

        mediaInfoRetriever.setLocale(Locale.getDefault())

        if (dirOrFile.isFile) {
            val info = ArrayList<MediaInfo>(1)

            val i = mediaInfoRetriever.extract(dirOrFile)

            if (i != null) {
                if (scanContext.acceptInfo(i)) {
                    info.add(i)
                }
            }

            return info
        }

        Logger.i(TAG, "[scanFiles] start. root: ${dirOrFile.absolutePath}")
        val scannedFiles = mediaFileProvider.scanFiles(
                scanContext, dirOrFile, 0, scanListener, distinctPathSet)
        val tempSet = HashSet<String>()
        val distinctFiles = ArrayList<File>()

        // Keeps the first File for each absolute path in scan order, so a path reported twice is
        // extracted only once.
        for (file in scannedFiles) {
            if (tempSet.add(file.absolutePath)) {
                distinctFiles.add(file)
            }
        }

        // Cancellation before extraction discards everything, while cancellation inside the loop
        // below returns the entries extracted so far.
        if (scanContext.isCancelled) return ArrayList()

        val result2 = ArrayList<MediaInfo>(distinctFiles.size)
        Logger.d(TAG, "[P] mediaInfoRetriever.extract.start. size=${distinctFiles.size}")
        for (file in distinctFiles) {
            if (scanContext.isCancelled) break

            val mediaInfo = mediaInfoRetriever.extract(file)

            if (mediaInfo != null) {
                if (scanContext.acceptInfo(mediaInfo)) {
                    result2.add(mediaInfo)
                }
            }
        }

        Logger.i(TAG, "[scanMediaStore] end.")
        return result2
    }

    /**
     * Scans MediaStore first, then the file system, handing the paths already found
     * to the file scan, and returns both results together.
     */
    fun scanMix(dirOrFile: File,
                scanContext: IScanContext,
                scanListener: ScanCallback,
                cancellationSignal: CancellationSignal?): List<MediaInfo> {
        Logger.i(TAG, "[scanMix] start. root: ${dirOrFile.absolutePath}")
        // A minDuration of 1000 keeps only rows whose MediaStore duration, in milliseconds, is
        // more than one second.
        val result1 = scanMediaStore(
                dirOrFile, scanContext, scanListener, 1000L, cancellationSignal)

        Logger.i(TAG, "[scanMix] scanMediaStore result size: ${result1.size}, root: ${dirOrFile.absolutePath}")

        val distinctPathSet = result1.map {
            it.uri
        }.toHashSet()

        val result2 = scanFiles(dirOrFile, scanContext, scanListener, distinctPathSet)

        Logger.i(TAG, "[scanMix] scanFiles file result size: ${result2.size}, root: ${dirOrFile.absolutePath}")

        Logger.i(TAG, "[scanMix] end.")
        // The lists are joined with the MediaStore entries first, and no further de-duplication
        // happens here.
        return result1 + result2
    }
}

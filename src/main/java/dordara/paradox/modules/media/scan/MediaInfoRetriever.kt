/*
 * Turns audio tracks into MediaInfo records with album, artist and history data, either from a
 * MediaStore cursor row or by reading a file's tags with MediaMetadataRetriever and an ID3 parser.
 * Both extract paths gather raw title, artist, album, track and duration values and pass them to
 * fill, which applies fallbacks, splits slash-joined artist names and sets sort keys. setLocale
 * must run before any extract, because fill dereferences the stored locale name. For files, a
 * MediaInfo the scan context already holds is returned instead of the file being read again.
 */
package dordara.paradox.modules.media.scan

import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import com.tencent.qqmusic.component.id3parser.Id3Parser
import org.apache.commons.io.FilenameUtils
import dordara.paradox.data.constant.MediaFlags
import dordara.paradox.data.entity.AlbumEntity
import dordara.paradox.data.entity.ArtistInfo
import dordara.paradox.data.entity.MediaHistoryInfo
import dordara.paradox.data.entity.MediaInfo
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern

class MediaInfoRetriever(private val scanContext: IScanContext) {

    /**
     * Display name of the locale, copied into every sortLocale; it stays null until setLocale
     * runs.
     */
    private var localeName: String? = null
    private var locale: Locale? = null

    fun setLocale(locale: Locale) {
        this.locale = locale
        localeName = locale.displayName
    }

    companion object {
        private var TAG = "MediaInfoRetriever"

        /**
         * Returns defaultValue for null, empty or non-numeric input: "abc" or "12.5" give
         * defaultValue, while "240000" gives 240000.
         */
        private fun tryParse(s: String?, defaultValue: Long): Long {
            if (TextUtils.isEmpty(s)) {
                return defaultValue
            }
            return try {
                s!!.toLong()
            } catch (ignore: NumberFormatException) {
                defaultValue
            }

        }

        /**
         * Columns a MediaStore audio query should request so that the cursor extract finds its
         * values; each read builds a new array.
         */
        val projection
            get() = arrayOf(
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.DURATION)
    }

    /**
     * A missing column leaves title, album or artist null, the track -1 and the duration -1, but
     * without the DATA column the row yields null.
     */
    fun extract(cursor: Cursor): MediaInfo? {
        var firstIndex: Int

        val title: String? = if (cursor.getColumnIndex(MediaStore.Audio.Media.TITLE).also { firstIndex = it } != -1) cursor.getString(firstIndex) else null
        val mediaUri: String
        if (cursor.getColumnIndex(MediaStore.Audio.Media.DATA).also { firstIndex = it } != -1) {
            mediaUri = cursor.getString(firstIndex)
        } else {
            return null
        }
        val album: String? = if (cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM).also { firstIndex = it } != -1) cursor.getString(firstIndex) else null
        val artist: String? = if (cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST).also { firstIndex = it } != -1) cursor.getString(firstIndex) else null
        val albumArtist: String? = if (cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST).also { firstIndex = it } != -1) cursor.getString(firstIndex) else null
        // Track 5 becomes 1005, while 0, negatives and values from 1000 up, such as 2003, are kept
        // as read.
        val trackNumber = if (cursor.getColumnIndex(MediaStore.Audio.Media.TRACK).also { firstIndex = it } != -1) {
            var track = cursor.getInt(firstIndex)
            // a track number without disc part counts as disc 1
            if (1 <= track && track <= 999) {
                track += 1000
            }
            track
        } else {
            -1
        }
        val duration = if (cursor.getColumnIndex(MediaStore.Audio.Media.DURATION).also { firstIndex = it } != -1) cursor.getLong(firstIndex) else -1L
        val mediaInfo = MediaInfo()
        mediaInfo.uri = mediaUri
        fill(mediaUri, title, duration, artist, albumArtist, album, trackNumber, mediaInfo)
        return mediaInfo
    }

    /**
     * Inside the try, every Throwable, including one from setDataSource on an unreadable file, is
     * logged and turns into a null result.
     */
    @Throws(IOException::class)
    fun extract(mediaFile: File): MediaInfo? {
        if (!scanContext.hasMediaInfo(mediaFile)) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(mediaFile.absolutePath)
                val mediaUri = mediaFile.absolutePath
                // Any failure here or below, including a file without tags, is caught at the Throwable
                // handler and turns into a null result.
                val metaData = id3Parser.get()!!.parseFile(mediaUri)

                val title = metaData.title
                val sDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // A missing or non-integer value, such as "3/12", makes toIntOrNull return null,
                // so the track falls back to 1; the disc number works the same way.
                var trackNumber = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER)?.toIntOrNull() ?: 1
                val discNumber = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER)?.toIntOrNull() ?: 1
                // disc number goes into the thousands, disc 0 counts as disc 1
                trackNumber += 1000 * (if (discNumber != 0) discNumber else 1)

                val mediaInfo = MediaInfo()
                mediaInfo.uri = mediaUri
                // Duration falls back to 0 when it is absent or unparsable, and the ID3 artist
                // serves as both artist and album artist.
                fill(mediaUri, title, tryParse(sDuration, 0L), metaData.artist, metaData.artist, metaData.album, trackNumber, mediaInfo)
                return mediaInfo
            } catch (e: Throwable) {
                Log.e(TAG, "extract: failed for path=" + mediaFile.absoluteFile + ",e=" + e)
                return null
            } finally {
                // Releases the retriever on every path, both after the return of a result and
                // after a caught failure.
                retriever.release()
            }
        } else {
            return scanContext.getMediaInfo(mediaFile)
        }
    }

    /**
     * Splits at a slash only when the next character is not a slash: "AC/DC" gives "AC" and "DC",
     * while "A//B" gives "A/" and "B".
     */
    private val artistSplitter = Pattern.compile("(?![^/])/(?=[^/])")

    /**
     * Fills mediaInfo in place and attaches a new AlbumEntity and a MediaHistoryInfo stamped with
     * the current time.
     */
    private fun fill(mediaUri: String,
                     title: String?, duration: Long,
                     artist: String?, albumArtist: String?,
                     albumTitle: String?, trackNumber: Int,
                     mediaInfo: MediaInfo) {
        // An empty title falls back to the file name without directory or extension, so
        // "/music/song.mp3" gives "song".
        val _title = if (TextUtils.isEmpty(title)) {
            FilenameUtils.getBaseName(mediaUri)
        } else {
            title
        }
        val _albumTitle = if (TextUtils.isEmpty(albumTitle)) {
            "Unknown album"
        } else {
            albumTitle
        }
        // Album artist and artist fill in for each other when one is empty; only when both are
        // empty do they become "Unknown artist".
        val _albumArtist = if (TextUtils.isEmpty(albumArtist)) {
            artist
        } else {
            albumArtist
        }
        val _artist = if (TextUtils.isEmpty(artist)) {
            _albumArtist
        } else {
            artist
        }
        val albumArtistFinal = if (TextUtils.isEmpty(_albumArtist)) {
            "Unknown artist"
        } else {
            _albumArtist!!
        }
        val artistFinal: String = if (TextUtils.isEmpty(_artist)) {
            "Unknown artist"
        } else {
            _artist!!
        }
        mediaInfo.title = _title!!.trim()
        mediaInfo.duration = duration
        mediaInfo.flags = mediaInfo.flags or MediaFlags.SCANNED
        val mediaArtists = extractArtistList(artistFinal)
        mediaInfo.artists = mediaArtists
        val albumInfo = AlbumEntity()
        val albumArtists = extractArtistList(albumArtistFinal)
        albumInfo.albumArtists = albumArtists
        albumInfo.title = _albumTitle!!.trim()
        albumInfo.computeId()
        mediaInfo.albumInfo = albumInfo
        val historyInfo = MediaHistoryInfo()
        historyInfo.timestamp = System.currentTimeMillis()
        mediaInfo.historyInfo = historyInfo
        mediaInfo.trackNumber = trackNumber
        // Only Simplified Chinese gets pinyin sort keys for the title, the album and every artist;
        // other locales set just the track's sort key, to the untrimmed title, and leave album and
        // artist sort keys untouched.
        if (locale == Locale.SIMPLIFIED_CHINESE) {
            mediaInfo.sortKey = HanziToPinyin.getPinYin(_title).trim()
            albumInfo.sortKey = HanziToPinyin.getPinYin(_albumTitle).trim()
            for (artist in mediaArtists) {
                artist.sortKey = HanziToPinyin.getPinYin(artist.name).trim()
            }
            for (artist in albumArtists) {
                artist.sortKey = HanziToPinyin.getPinYin(artist.name).trim()
            }
        } else {
            mediaInfo.sortKey = _title
        }
        // Throws when setLocale has not run; in the file path that throw is caught and the result
        // is null.
        mediaInfo.sortLocale = localeName!!
        albumInfo.sortLocale = localeName!!
        for (artist in mediaArtists) {
            artist.sortLocale = localeName!!
        }
        for (artist in albumArtists) {
            artist.sortLocale = localeName!!
        }
    }

    /**
     * Always returns at least one entry; a name without a slash becomes a single artist.
     */
    private fun extractArtistList(artist: String): MutableList<ArtistInfo> {
        val artistList: MutableList<ArtistInfo> = ArrayList()
        if (artist.contains('/')) {
            val splits = artist.split(artistSplitter)
            for (a in splits) {
                artistList.add(extractArtist(a))
            }
        } else {
            artistList.add(extractArtist(artist))
        }
        return artistList
    }

    private fun extractArtist(artist: String): ArtistInfo {
        val artistInfo = ArtistInfo()
        // Trimming here drops the spaces around a slash, so "A / B" yields the names "A" and "B".
        artistInfo.name = artist.trim()
        artistInfo.computeId()
        return artistInfo
    }

    /**
     * Each thread gets its own Id3Parser, created on first use and reused by later file extracts
     * on that thread.
     */
    private val id3Parser: ThreadLocal<Id3Parser> = ThreadLocal.withInitial { Id3Parser() }

}

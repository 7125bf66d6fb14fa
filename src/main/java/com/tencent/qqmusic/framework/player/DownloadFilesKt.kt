/*
 * Builds and finds local download paths for songs in the app's external files directory. A file
 * name is the MD5 of the song's mediaMid, then the bitrate, and may end with the pay-encrypt
 * extension. The lookup does the reverse: it scans the directory for that hash and reads the
 * bitrate back out of the name.
 */
package com.tencent.qqmusic.framework.player

import com.tencent.blackkey.backend.frameworks.streaming.audio.encrypt.PayEncrypt
import com.tencent.blackkey.common.utils.MD5
import com.tencent.component.song.SongInfo
import com.tencent.qqmusic.framework.MusicApplication
import java.io.File
import dordara.paradox.data.store.model.LocalFileInfo

fun getDownloadName(info: SongInfo, bitrate: Int): String {
    // The `!!` throws if the external files directory is unavailable. For bitrate 320 the result
    // is "<dir>/<md5 of mediaMid>.320".
    return MusicApplication.getApplication().getExternalFilesDir(null)!!.absolutePath + File.separator + MD5.toMD5(info.mediaMid()) + "." + bitrate
}

fun getDownloadNameEncrypt(info: SongInfo, bitrate: Int): String {
    // Appends the extension that PayEncrypt gives for this bitrate, turning "<md5>.320" into
    // "<md5>.320.<ext>".
    return getDownloadName(info, bitrate) + "." + PayEncrypt.getPayEncryptFileExtension(bitrate.toString())
}

fun getDownloadFileWithoutBitrate(mediaMid: String?): LocalFileInfo? {
    // A null mediaMid returns null without touching storage.
    mediaMid ?: return null
    // If the directory or its listing is null, the function falls through and returns null.
    MusicApplication.getApplication().getExternalFilesDir(null)?.let {
        it.listFiles()?.forEach { file ->
            // download file names look like <md5>.<bitrate>[.<extension>]
            if (file.name.contains(MD5.toMD5(mediaMid))) {
                // The first matching file in listing order is returned. Its second dot-separated
                // segment becomes the bitrate, so "<md5>.320.<ext>" gives 320.
                return LocalFileInfo(file.absolutePath, file.name.split(".")[1].toInt())
            }
        }
    }
    return null
}

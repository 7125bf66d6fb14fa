/*
 * Marks and recognises pay-encrypted audio files by putting "bkc" in front of the file extension.
 * It also decides from a song's flags whether a file needs this, and from download rights whether
 * an encrypted file has expired.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.encrypt

import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongFlagMasks
import org.apache.commons.io.FilenameUtils

object PayEncrypt {

    private const val PAY_ENCRYPT_PREFIX = "bkc"

    /**
     * @return "bkc" + custom
     */
    @JvmStatic
    fun getPayEncryptFileExtension(custom: String): String {
        return PAY_ENCRYPT_PREFIX + custom
    }

    @JvmStatic
    fun isPayEncrypt(path: String?): Boolean {
        // A null path gives a null extension, so the result is false.
        val extension: String = FilenameUtils.getExtension(path) ?: return false
        // Matches "bkc" anywhere in the extension, so both "x.bkcmp3" and "x.mp3bkc" count.
        return extension.contains("bkc")
    }

    /**
     * @return 是否需要加密
     */
    @JvmStatic
    fun needEncrypt(song: SongInfo): Boolean {
        return !SongFlagMasks.hasFlag32(song.flags) && SongFlagMasks.hasFlag2097152(song.flags)
    }

    @JvmStatic
    fun getEncryptedFileName(fileName: String): String {
        // Uses the last dot: "song.mp3" becomes "song.bkcmp3" and "a.b.mp3" becomes "a.b.bkcmp3".
        // A name with no dot throws here.
        val suffix = fileName.substring(fileName.lastIndexOf(".")).let {
            return@let ".${getPayEncryptFileExtension(it.substring(1, it.length))}"
        }
        val prefix = fileName.substring(0, fileName.lastIndexOf("."))

        return prefix + suffix
    }

    @JvmStatic
    fun isExpired(path: String?, switch: Int): Boolean {
        return isExpired(path, SongFlagMasks.hasAnyTypeFlag(switch))
    }

    @JvmStatic
    fun isExpired(path: String?, canDownload: Boolean): Boolean {
        // Only pay-encrypted paths can expire: "a.bkcflac" without download rights is expired,
        // while "a.flac" never is.
        return isPayEncrypt(path) && !canDownload
    }
}

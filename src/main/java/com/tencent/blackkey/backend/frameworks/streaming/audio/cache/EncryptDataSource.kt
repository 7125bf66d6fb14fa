/*
 * Wraps another IDataSource and decrypts bytes as they are read, passing the read position to
 * PayProcessor.decrypt. close, open, size and audio type go straight to the wrapped source; only
 * readAt changes the data.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache

import com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor
import com.tencent.qqmusic.mediaplayer.AudioFormat
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource

class EncryptDataSource(private val read: IDataSource) : IDataSource {
    override fun close() = read.close()

    override fun getAudioType(): AudioFormat.AudioType = read.audioType

    override fun getSize(): Long = read.size

    override fun open() = read.open()

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        // The local read shadows the field: below this line read is the byte count, while
        // this.read is still the wrapped source.
        val read = this.read.readAt(position, buffer, offset, size)
        if (read > 0) {
            // the bytes just read are decrypted in place; with an offset they go through a temporary copy
            if (offset > 0) {
                val temp = ByteArray(read)
                System.arraycopy(buffer, offset, temp, 0, read)
                PayProcessor.decrypt(position.toInt(), temp, read)
                System.arraycopy(temp, 0, buffer, offset, read)
            }else{
                PayProcessor.decrypt(position.toInt(), buffer, read)
            }
        }
        // A zero or negative count is returned unchanged and nothing is decrypted.
        return read
    }
}

package com.tencent.wesing.media.codec

/**
 * Progress of a save: how far it is and the whole length.
 */
interface IProgressUpdate {
    fun onProgress(now: Int, duration: Int)
}

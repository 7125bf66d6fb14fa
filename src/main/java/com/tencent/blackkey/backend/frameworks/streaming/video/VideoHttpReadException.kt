/*
 * Extends HttpReadException with the source URI of the failed video read, which may be null.
 */
package com.tencent.blackkey.backend.frameworks.streaming.video

import com.tencent.blackkey.media.player.exceptions.HttpReadException

class VideoHttpReadException(private val sourceUri: String?, msg: String?, source: String, statusCode: Int, resultState: Int)
    : HttpReadException(msg, source, statusCode, resultState) {

    fun getSourceUri(): String? {
        return sourceUri
    }
}

package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics

import com.tencent.blackkey.media.player.exceptions.HttpReadException
import com.tencent.blackkey.media.player.exceptions.NoSpaceException
import com.tencent.blackkey.media.player.exceptions.StreamSourceException
import com.tencent.qqmusic.mediaplayer.upstream.SinkWriteException
import java.io.IOException

/**
 * Why a play failed, as the play report gives it: the error's kind (PlayStatConstants.Errors) and
 * its code (the http read's result state or status, else -1).
 */
class ErrorReport(val throwable: Throwable) {

    private val cause: Throwable = (throwable as? IOException)?.cause ?: throwable

    val error: Int
        get() = when (cause) {
            is StreamSourceException -> PlayStatConstants.Errors.VKEY
            is NoSpaceException, is SinkWriteException -> PlayStatConstants.Errors.SYSTEM_PLAYER
            is IOException -> PlayStatConstants.Errors.NETWORK
            else -> PlayStatConstants.Errors.OTHER
        }.statValue

    val errorCode: Int
        get() = when (cause) {
            is HttpReadException -> if (cause.resultState != 0) cause.resultState else cause.statusCode
            else -> -1
        }
}

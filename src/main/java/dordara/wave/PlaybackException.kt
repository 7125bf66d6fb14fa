/*
 * Wraps playback failures as unchecked exceptions with a numeric code array, built by factories
 * from source I/O errors or renderer errors.
 */
package dordara.wave

import java.io.IOException

/**
 * When no code is given, code is a one-element array holding -1.
 */
class PlaybackException(message: String, exception: Throwable?, val code: LongArray = LongArray(1) {-1L}): RuntimeException(message, exception) {
    companion object{
        @JvmStatic
        fun createForSource(e: IOException): PlaybackException{
            return PlaybackException("", e)
        }
        @JvmStatic
        fun createForRenderer(e: Throwable, code: Int): PlaybackException{
            return PlaybackException("", e, longArrayOf(code.toLong()))
        }
    }
}

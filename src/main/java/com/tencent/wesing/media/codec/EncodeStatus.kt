/*
 * Integer result codes for encode and save steps. The private codes from -100 down are reached
 * only through the static functions, and SoftAudioEncSuccess wraps the success code in an
 * instance.
 */
package com.tencent.wesing.media.codec

/**
 * Result codes of the encode and save steps: 0 is success, failures are negative.
 */
class EncodeStatus private constructor(val code: Int) {
    companion object {
        const val ERROR_STATUS_OK = 0
        /**
         * IO completion shares the success value 0.
         */
        const val IO_COMPLETED = ERROR_STATUS_OK
        const val IO_FAIL = -1
        const val ENCODE_EXCEPTION = -2
        const val ENCODE_INIT_FAIL = -3
        const val CRYPTO_INIT_FAIL = -4
        const val AUDIO_MIX_FAIL = -5
        const val ERROR_STATUS_M4A_INFO_ERROR = -6
        /**
         * Generic failure, returned by failure() and so by DefaultEncoder.prepare.
         */
        private const val FAILURE = -100
        private const val MP4_INIT_ERROR = -101
        private const val INIT_FAILED = -102
        private const val DECODE_FAILED = -103

        @JvmField
        val SoftAudioEncSuccess = EncodeStatus(ERROR_STATUS_OK)

        @JvmStatic
        fun success(): Int = ERROR_STATUS_OK

        @JvmStatic
        fun failure(): Int = FAILURE

        @JvmStatic
        fun mp4InitError(): Int = MP4_INIT_ERROR

        @JvmStatic
        fun initFailed(): Int = INIT_FAILED

        @JvmStatic
        fun decodeFailed(): Int = DECODE_FAILED
    }
}

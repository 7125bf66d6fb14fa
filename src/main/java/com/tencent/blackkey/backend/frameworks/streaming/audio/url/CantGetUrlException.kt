package com.tencent.blackkey.backend.frameworks.streaming.audio.url

/**
 * The play url of a song could not be had; code tells why.
 */
class CantGetUrlException(val code: Int, message: String) : Exception(message)

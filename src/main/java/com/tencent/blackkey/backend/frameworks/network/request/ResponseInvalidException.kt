package com.tencent.blackkey.backend.frameworks.network.request

/** A server's answer that does not hold what its type needs. */
class ResponseInvalidException(message: String) : Exception(message)

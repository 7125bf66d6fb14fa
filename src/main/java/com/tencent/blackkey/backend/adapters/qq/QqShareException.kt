package com.tencent.blackkey.backend.adapters.qq

/**
 * QQ refused a share: its error code, message and detail.
 */
class QqShareException(val code: Int, message: String?, val detail: String?) : Exception("QQ share failed($code): $message")

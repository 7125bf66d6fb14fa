package com.tencent.blackkey.backend.frameworks.share.adapters.weibo

/** The Weibo client refused a share. */
class WeiboShareException(message: String?, cause: Throwable?) : Exception(message, cause)

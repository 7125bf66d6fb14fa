package com.tencent.blackkey.backend.frameworks.share

/** What a share shows, in the order the pages number them from 1. */
enum class ContentType {
    WebPage,
    Music,
    Text
}

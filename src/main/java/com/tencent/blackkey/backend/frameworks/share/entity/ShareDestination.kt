package com.tencent.blackkey.backend.frameworks.share.entity

/** Where a share goes, in the order the pages number them from 1. */
enum class ShareDestination {
    WechatFriend,
    WechatMoment,
    QQFriend,
    QQZone,
    Weibo
}

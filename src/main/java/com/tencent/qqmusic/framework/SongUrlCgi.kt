package com.tencent.qqmusic.framework

/** The module request that answers a song's play url (SongUrlProtocol). */
object PlayUrlCgi {
    const val module = "music.baby.SongUrl"
    const val method = "GetPlayUrl"
}

/** The module request that answers a song's download url (SongUrlProtocol). */
object DownloadUrlCgi {
    const val module = "music.baby.SongUrl"
    const val method = "GetDownloadUrl"
}

package com.tencent.qqmusic.framework.module.interfaces.login.user

/**
 * The login server's keys for a signed-in user (the login item's data): the user's ids, the music
 * key and the WeChat tokens.
 */
class MusicKeyData {
    var musicKey: String = ""
    var encryptUin: String = ""
    var avatar: String = ""
    var openId: String = ""
    var refreshToken: String = ""
    var wxMusicId: String = ""
    var wxOpendId: String = ""
    /** The same WeChat open id, under the name the request headers read it by. */
    var wxOpenId: String
        get() = wxOpendId
        set(value) { wxOpendId = value }
    var wxRefreshToken: String = ""
    var qq: String = ""
    var authst: String = ""

    override fun toString(): String = "MusicKeyData{encryptUin=$encryptUin, openId=$openId}"
}

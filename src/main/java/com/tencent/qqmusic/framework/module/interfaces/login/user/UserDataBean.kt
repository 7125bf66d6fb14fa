package com.tencent.qqmusic.framework.module.interfaces.login.user

/**
 * The profile server's answer for a user (CallBasicInfo's data).
 */
class UserDataBean {
    var name: String = ""
    var personality: String = ""
    var wxUnionId: String = ""
    var gender: Int = 0
    var birth: Long = 0L
    var wxRefreshToken: String = ""
}

package com.tencent.qqmusic.framework.module.interfaces.login

/** The login service under the name the login module registers it by. */
typealias LoginService = IUserManager

package com.tencent.qqmusic.framework.module.interfaces.login

/** The login service under the name the app's screens ask the module hub for. */
typealias LoginModule = IUserManager

package com.tencent.qqmusic.framework.module.interfaces.modules

import com.tencent.qqmusic.framework.module.interfaces.login.IUserManager

/** The login service under the name UserManager asks the module hub for. */
typealias LoginModule = IUserManager

package com.tencent.qqmusic.framework.manager

import com.tencent.qqmusic.framework.module.interfaces.player.PlayerInterface

/** The player module's service. */
class PlayerInterfaceImpl : PlayerInterface

package com.tencent.qqmusic.framework.module.interfaces.manager

/**
 * Work the application starts early, right after the module hub is up (MusicApplicationImpl).
 */
interface IStartupService {
    fun start()
}

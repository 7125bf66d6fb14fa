/*
 * Exposes a fixed app version number through a static accessor that Java callers can use.
 */
package com.tencent.qqmusic.framework.config

class QQMusicConfig {
    companion object {
        @JvmStatic
        fun getAppVersion(): Int {
            return 1000001
        }
    }
}

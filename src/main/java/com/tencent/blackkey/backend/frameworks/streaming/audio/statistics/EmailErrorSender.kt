/*
 * Takes an error bundle and a list of file paths, but send does nothing with them.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics

import android.os.Bundle

class EmailErrorSender {
    fun send(bundle: Bundle, files: List<String>) {
        // 空实现
    }
}

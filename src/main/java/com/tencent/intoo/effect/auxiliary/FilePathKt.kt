/*
 * Makes a path end with File.separator, appending one only when absent.
 */
package com.tencent.intoo.effect.auxiliary

import java.io.File

val String.asDir: String
    get() {
        return takeIf { it.endsWith(File.separator) } ?: (this + File.separator)
    }

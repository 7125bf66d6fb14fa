/*
 * One shared Handler that posts work to the main thread's looper.
 */
package com.tencent.kg.hippy.loader.util

import android.os.Handler
import android.os.Looper

object MainThreadHandler {
    val handler = Handler(Looper.getMainLooper())
}

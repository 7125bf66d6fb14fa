/*
 * Wraps android.util.Log at four levels with a shared tag prefix; each call does nothing unless
 * needShowLog is true.
 */
package com.renbetec.util

import android.util.Log

class XLog {
    companion object {
        var needShowLog: Boolean = false
        /**
         * A tag of "Net" is logged as "Xpm@Net".
         */
        private const val TAG: String = "Xpm@"
        fun debug(tag: String, value: String) {
            if (needShowLog) {
                Log.d("$TAG$tag", value)
            }
        }

        fun info(tag: String, value: String) {
            if (needShowLog) {
                Log.i("$TAG$tag", value)
            }
        }

        fun warn(tag: String, value: String) {
            if (needShowLog) {
                Log.w("$TAG$tag", value)
            }
        }

        fun error(tag: String, value: String) {
            if (needShowLog) {
                Log.e("$TAG$tag", value)
            }
        }
    }
}

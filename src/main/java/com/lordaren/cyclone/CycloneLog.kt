/*
 * Wraps the app logger so that Cyclone code, Kotlin or Java, logs through one place; @JvmStatic
 * lets Java call these as plain static methods.
 */
package com.lordaren.cyclone

import com.tencent.blackkey.component.logging.Logger

/**
 * Cyclone's log: every line goes to the app's Logger under the tag "Cyclone-<tag>".
 */
object CycloneLog {

    private fun tag(tag: String) = "Cyclone-$tag"

    @JvmStatic
    fun info(tag: String, msg: String, vararg args: Any?) = Logger.i(tag(tag), msg, *args)

    @JvmStatic
    fun debug(tag: String, msg: String, vararg args: Any?) = Logger.d(tag(tag), msg, *args)

    /**
     * Logger.d gets no throwable here, so the stack trace is appended to the message after a
     * newline.
     */
    @JvmStatic
    fun debug(tag: String, msg: String, t: Throwable) = Logger.d(tag(tag), msg + "\n" + android.util.Log.getStackTraceString(t))

    @JvmStatic
    fun warn(tag: String, msg: String, vararg args: Any?) = Logger.w(tag(tag), msg, *args)

    @JvmStatic
    fun error(tag: String, msg: String, vararg args: Any?) = Logger.e(tag(tag), msg, *args)

    @JvmStatic
    fun error(tag: String, msg: String, t: Throwable) = Logger.e(tag(tag), msg, t)

    @JvmStatic
    fun error(tag: String, t: Throwable) = Logger.e(tag(tag), t)
}

/*
 * Returns the current thread's stack trace as text, one frame per line.
 */
package com.tencent.component.song

fun call(): String {
    var info = ""
    for ( ele : StackTraceElement in Thread.currentThread().stackTrace) {
        info += ele.toString() + "\n"
    }

    return info
}

/*
 * Base for GL renderers keeping an integer lifecycle state with guards; subclasses override the
 * empty glInit, glRender and glRelease hooks and move the state through transferStateTo.
 */
package com.tencent.intoo.effect.render

abstract class BaseRenderer {
    /**
     * Throws IllegalStateException naming both states on mismatch, whereas runIfState skips the
     * action silently.
     */
    protected inline fun ensureState(requiredState: Int, action: () -> Unit) {
        if (state != requiredState) {
            throw IllegalStateException("can not perform action, require ${toReadableString(requiredState)}" +
                    " but is ${toReadableString(state)}")
        }
        action()
    }

    protected inline fun runIfState(requiredState: Int, action: () -> Unit) {
        if (state == requiredState) {
            action()
        }
    }

    protected var state = 0

    protected fun transferStateTo(s: Int) {
        state = s
    }

    open fun glInit() {
        // pass
    }

    /**
     * 执行渲染特效操作，
     */
    open fun glRender(presentationTimeMs: Long): Boolean {
        // pass
        return false
    }

    open fun glRelease() {
        // pass
    }

    protected fun toReadableString(aState: Int): String = when (aState) {
        0 -> "UNINIT"
        1 -> "INIT"
        2 -> "RELEASED"
        else -> "UNKNOWN"
    }
}

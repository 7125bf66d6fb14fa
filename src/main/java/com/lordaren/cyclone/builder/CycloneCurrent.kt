package com.lordaren.cyclone.builder

/**
 * The device facts and switches Cyclone reads while it runs (set by the app with Cyclone.current).
 */
open class CycloneCurrent {

    open fun getImei(): String = ""

    open fun getModel(): String = android.os.Build.MODEL ?: ""

    /** Module requests carry the user's music key. */
    open fun isCgiKeyEnabled(): Boolean = true

    /** Turns https urls into http ones (a debug setting). */
    open fun forceHttp(): Boolean = false
}

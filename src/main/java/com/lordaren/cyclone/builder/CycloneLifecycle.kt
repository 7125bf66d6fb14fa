package com.lordaren.cyclone.builder

/**
 * Hooks the app may set on Cyclone.lifecycle; each does nothing unless overridden.
 */
interface CycloneLifecycle {
    fun onInit() {}
}

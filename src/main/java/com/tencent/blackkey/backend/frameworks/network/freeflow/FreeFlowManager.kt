package com.tencent.blackkey.backend.frameworks.network.freeflow

import com.tencent.blackkey.backend.frameworks.qznetwork.module.core.ModuleConfig

/**
 * Whether the user's carrier gives them free data, as its proxy (when the app has one) says.
 */
class FreeFlowManager private constructor() {

    fun isFreeFlowUser(): Boolean = ModuleConfig.getInstance().freeFlowProxy?.isFreeFlowUser() ?: false

    companion object {
        private val instance = FreeFlowManager()

        fun getInstance(): FreeFlowManager = instance
    }
}

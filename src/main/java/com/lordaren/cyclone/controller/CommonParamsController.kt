package com.lordaren.cyclone.controller

/**
 * 控制公共参数的传递
 */
interface CommonParamsController {

    /**
     * 是否开启冷启动参数
     */
    fun cold(): Boolean = true

    /**
     * 是否开启热启动参数
     */
    fun hot(): Boolean = true

    /**
     * 是否开启session参数
     */
    fun session(): Boolean = true

    /**
     * 是否开启user参数
     */
    fun user(): Boolean = true

    /**
     * 更新参数
     */
    fun updateParam(key: String, value: String?) {

    }
}

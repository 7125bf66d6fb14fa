package com.lordaren.cyclone

import android.annotation.SuppressLint
import com.lordaren.cyclone.builder.CycloneAdapter
import com.lordaren.cyclone.builder.CycloneConfig
import com.lordaren.cyclone.builder.CycloneController
import com.lordaren.cyclone.builder.CycloneCurrent
import com.lordaren.cyclone.builder.CycloneEnvironment
import com.lordaren.cyclone.builder.CycloneLifecycle
import com.lordaren.cyclone.builder.CycloneMonitor
import com.lordaren.cyclone.builder.CycloneSession
import com.lordaren.cyclone.builder.CycloneStatus

/**
 * The object lives as long as the process and none of its fields is ever released, so lint's
 * static-field-leak warning is silenced. env and current are lateinit: reading either before
 * assignment throws UninitializedPropertyAccessException.
 */
@SuppressLint("StaticFieldLeak")
object Cyclone {

    /**
     * Cyclone 运行环境
     */
    lateinit var env: CycloneEnvironment

    /**
     * Cyclone 当前的运行状态
     */
    lateinit var current: CycloneCurrent

    /**
     * Cyclone的Log收集
     */
    @JvmField
    val log = CycloneLog

    /**
     * Cyclone的生命周期，可替换
     *
     * @see CycloneLifecycle
     */
    @JvmField
    var lifecycle: CycloneLifecycle = object : CycloneLifecycle {}

    /**
     * Cyclone的状态
     *
     * @see CycloneStatus
     */
    @JvmField
    val status = CycloneStatus()

    /**
     * Cyclone 的监控
     *
     * @see CycloneMonitor
     */
    @JvmField
    val monitor = CycloneMonitor()

    /**
     * Cyclone 配置
     *
     * @see CycloneConfig
     */
    @JvmField
    val config = CycloneConfig()

    /**
     * Cyclone 适配器
     *
     * @see CycloneAdapter
     */
    @JvmField
    val adapter = CycloneAdapter()

    /**
     * Cyclone 控制器
     *
     * @see CycloneController
     */
    @JvmField
    val controller = CycloneController()

    /**
     * The common params kept across processes, cleared on sign-out.
     *
     * @see CycloneSession
     */
    @JvmField
    val session = CycloneSession()

    /**
     * Cyclone 线程池
     *
     * @see CycloneAsync
     */
    @JvmField
    val thread = CycloneAsync()
}

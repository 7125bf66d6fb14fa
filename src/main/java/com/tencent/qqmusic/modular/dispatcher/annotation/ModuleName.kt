package com.tencent.qqmusic.modular.dispatcher.annotation

/**
 * The name a module is listed under in the module table (auto.generated.M) and asked for in
 * DispatcherConfig.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ModuleName(val name: String)

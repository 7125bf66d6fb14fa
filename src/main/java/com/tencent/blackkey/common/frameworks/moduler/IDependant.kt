package com.tencent.blackkey.common.frameworks.moduler

/**
 * A manager that is destroyed together with each manager it depends on.
 */
interface IDependant {

    val dependsOn: Collection<Class<out IManager>>
}

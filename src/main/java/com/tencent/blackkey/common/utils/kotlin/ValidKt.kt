package com.tencent.blackkey.common.utils.kotlin

/**
 * 创建 [ValidValueDelegate]，validate 为空时不做校验
 */
fun <T> valid(default: T, validate: ((T) -> Boolean)? = null,
              initializer: () -> T) =
    ValidValueDelegate(default, validate, initializer)

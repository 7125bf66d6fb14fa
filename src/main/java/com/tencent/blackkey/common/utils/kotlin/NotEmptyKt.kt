package com.tencent.blackkey.common.utils.kotlin

/**
 * 惰性初始化，非空字符串
 */
fun notEmpty(default: String = "", initializer: () -> String) = NotEmptyValueDelegate(default, initializer)

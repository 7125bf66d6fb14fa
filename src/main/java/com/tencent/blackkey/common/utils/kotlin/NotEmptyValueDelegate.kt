package com.tencent.blackkey.common.utils.kotlin

/**
 * 由NotEmptyKt中的notEmpty方法构造：初始化结果为空字符串时返回默认值，下次读取重新初始化
 */
class NotEmptyValueDelegate(default: String, initializer: () -> String) :
    ValidValueDelegate<String>(default, { it.isNotEmpty() }, initializer)

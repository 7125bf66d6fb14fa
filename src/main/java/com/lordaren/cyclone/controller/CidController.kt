/*
 * Implementers map a URL to an identity id; by default none.
 */
package com.lordaren.cyclone.controller

/**
 * 处理需要传递身份信息的请求时, 可以使用的接口
 */
interface CidController {

    /**
     * 返回身份信息
     */
    fun findUrlCid(url: String): Long? {
        return null
    }
}

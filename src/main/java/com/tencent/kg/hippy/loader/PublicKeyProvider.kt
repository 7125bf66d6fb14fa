package com.tencent.kg.hippy.loader

/**
 * The key bundle signatures are checked with, as the host gives it.
 */
object PublicKeyProvider {

    @JvmStatic
    fun getPublicKeyString(): String = HippyGlobal.hippyFrameworkHost.publicKey
}

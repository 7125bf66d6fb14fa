/*
 * Unchecked exception that carries a message and the ShareDestination it concerns.
 */
package com.tencent.blackkey.backend.frameworks.share.exception

import com.tencent.blackkey.backend.frameworks.share.entity.ShareDestination

class ClientNotInstalledException(msg: String, val destination: ShareDestination) : RuntimeException(msg)

package com.lordaren.cyclone.builder

/**
 * What the app tells Cyclone about itself when it starts the request stack: whether this is the
 * main process (controller), the client's identity sent with every request, and the signed-in
 * user.
 */
open class CycloneEnvironment(
    /** True in the main process (see ProcessController.isMain). */
    @JvmField val controller: Boolean,
    @JvmField val clientType: Int,
    @JvmField val clientVersion: Int,
    @JvmField val clientBuild: String,
    @JvmField val channelId: String,
    @JvmField val userAgent: String
) {
    /** Logs every request's url and thread. */
    @JvmField
    var verboseLog: Boolean = false

    /** The signed-in user's uin, "0" when nobody is signed in. */
    open fun getUin(): String = "0"

    open fun isWnsSupported(): Boolean = false
}

/*
 * Wraps a PlaySessionControl instance as a bound mutable property reference to its
 * playSessionInfo, so reflection-style callers can read and write it, while getOwner, getName and
 * getSignature describe the property.
 */
package com.tencent.blackkey.media.session

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import dordara.paradox.data.entity.PlaySessionInfo

internal class PlaySessionInfoReference(receiver: PlaySessionControl) : MutablePropertyReference0(receiver) {

    override fun get(): Any? {
        return (receiver as PlaySessionControl).playSessionInfo
    }

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(PlaySessionControl::class.java)

    override fun getName() = "playSessionInfo"

    override fun getSignature() = "getPlaySessionInfo()Lornithopter/paradox/data/entity/PlaySessionInfo;"

    /**
     * The cast makes any value that is not a PlaySessionInfo fail with an exception instead of
     * being stored.
     */
    override fun set(value: Any?) {
        (receiver as PlaySessionControl).playSessionInfo = value as PlaySessionInfo
    }
}

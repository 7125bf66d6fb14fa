/*
 * Finds the IModularContext for an Android Context and throws IllegalArgumentException when none
 * is found. A context that provides one is used directly. A ContextWrapper has its base contexts
 * walked until a provider turns up. Any other context is checked only through its application
 * context. The two private reified helpers fetch a manager by type through this lookup.
 */
@file:JvmName("ContextUtilKt")

package com.tencent.blackkey.common.frameworks.runtime

import android.content.Context
import android.content.ContextWrapper
import com.tencent.blackkey.common.frameworks.moduler.IManager

@Suppress("NOTHING_TO_INLINE")
private inline fun <reified T : IManager> IModularContext.manager() =
        getManager(T::class.java)

@Suppress("NOTHING_TO_INLINE")
private inline fun <reified T : IManager> Context.manager() =
        modularContext().getManager(T::class.java)

fun Context.modularContext(): IModularContext =
        if (this is IModularContextProvider) bkContext else if (this is ContextWrapper) {
            var ret: IModularContext? = null
            var baseContext = baseContext
            var triedApplication = false
            // Each pass either unwraps one wrapper layer or swaps a non-wrapper for its
            // application context, and that swap happens at most once.
            while (baseContext != null) {
                if (baseContext is IModularContextProvider) {
                    ret = baseContext.bkContext
                    break
                } else if (baseContext is ContextWrapper) {
                    baseContext = baseContext.baseContext
                } else {
                    // A non-wrapper context that is its own application context, or a second
                    // move to the application context, ends the search.
                    // Without this check the loop would never end.
                    if (triedApplication || baseContext == baseContext.applicationContext) {
                        break
                    }
                    triedApplication = true
                    baseContext = baseContext.applicationContext
                }
            }
            ret ?: throw IllegalArgumentException("can't find IModularContextProvider")
        } else {
            (applicationContext as? IModularContextProvider ?: throw IllegalArgumentException("can't find IModularContextProvider")).bkContext
        }

/*
 * Wraps the Tencent SDK's QQ and Qzone share calls in RxJava Maybe streams. Each share call makes
 * a QQListener bound to the subscriber's emitter, stores it as the single pending listener, and
 * starts the SDK call. The hosting activity must forward its results to onActivityResult, which
 * passes them to the SDK with that listener. The listener maps the outcome onto the Maybe and
 * clears the pending slot.
 */
package com.tencent.blackkey.backend.adapters.qq

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.blackkey.component.logging.Logger
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter

class QqApi(val context: Context, private val APP_QQ_ID: String) {
    /**
     * Lazy, so the Tencent instance is built only on the first use of api.
     */
    private val apiDelegate = lazy {
        Tencent.createInstance(APP_QQ_ID, context)
    }
    val api by apiDelegate

    /**
     * Holds one listener at a time: a second share started before the first finishes replaces it,
     * and the first Maybe then gets no result.
     */
    private var currentInTransactionListener: IUiListener? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        currentInTransactionListener ?: return

        // request codes of the QQ share and Qzone share screens
        if (requestCode == 10103 || requestCode == 10104) {
            // Cleared before dispatch, so a repeated result for the same request returns early at
            // the null check above.
            val cache = currentInTransactionListener
            currentInTransactionListener = null
            // A result with no Intent is treated as a cancel, which completes the Maybe without a
            // value.
            if (cache != null && data != null)
                Tencent.onActivityResultData(requestCode, resultCode, data, cache)
            else
                cache?.onCancel()
        }
    }

    fun shareToQQ(activity: Activity, bundle: Bundle): Maybe<Any> =
        Maybe.create {
            val listener = QQListener(it)
            currentInTransactionListener = listener
            Logger.info("CallShareWeb", "shareToQQ")
            api.shareToQQ(activity, bundle, listener)
        }

    fun shareToQzone(activity: Activity, bundle: Bundle): Maybe<Any> =
        Maybe.create {
            val listener = QQListener(it)
            currentInTransactionListener = listener
            api.shareToQzone(activity, bundle, listener)
        }

    fun openQq(activity: Activity) {
        val component = activity.packageManager.getLaunchIntentForPackage("com.tencent.mobileqq")
        try {
            activity.startActivity(component)
        } catch (e: Exception) {
            // Any failure to start the launch intent is rethrown as a RuntimeException with a
            // fixed message.
            throw RuntimeException("无法启动QQ")
        }
    }


    open inner class QQListener(val emitter: MaybeEmitter<Any>) : IUiListener {
        override fun onComplete(response: Any) {
            emitter.onSuccess(response)
            currentInTransactionListener = null
        }

        /**
         * A cancel finishes the Maybe empty rather than with an error, so subscribers see neither
         * a value nor an exception.
         */
        override fun onCancel() {
            emitter.onComplete()
            currentInTransactionListener = null
        }

        override fun onError(e: UiError) {
            emitter.onError(QqShareException(e.errorCode, e.errorMessage, e.errorDetail))
            currentInTransactionListener = null
        }
    }
}

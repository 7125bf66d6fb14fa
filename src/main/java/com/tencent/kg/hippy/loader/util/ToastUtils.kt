/*
 * Shows short text toasts through one shared Toast built from the application context. Every
 * public show overload funnels into one of the two four-argument show methods. Those methods drop
 * empty messages and ask shouldShow whether the caller is visible. They then hop to the main
 * thread via runOnUIThread, where showImmediately updates and displays the shared Toast. Resource
 * ids of 0 map to null text, so they show nothing.
 */
package com.tencent.kg.hippy.loader.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.tencent.kg.hippy.loader.HippyGlobal

@SuppressLint("ShowToast")
object ToastUtils {
    /**
     * Created on first access, which happens inside showImmediately on the main thread; reusing it
     * means a new message replaces the visible text instead of queuing a second toast.
     */
    private val sToast: Toast? by lazy {
        Toast.makeText(HippyGlobal.context.applicationContext, null as CharSequence?, Toast.LENGTH_SHORT)
    }

    fun show(context: Context, msg: CharSequence) {
        ToastUtils.show(Toast.LENGTH_SHORT, context, msg, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }

    fun show(activity: Activity, msg: CharSequence) {
        ToastUtils.show(Toast.LENGTH_SHORT, activity, msg, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }

    fun show(activity: Activity, msg0: CharSequence, msg1: CharSequence) {
        // msg0 wins when non-empty; msg1 is only a fallback, and if both are empty nothing is
        // shown.
        if (!TextUtils.isEmpty(msg0)) ToastUtils.show(
            Toast.LENGTH_SHORT,
            activity,
            msg0,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ) else if (!TextUtils.isEmpty(msg1)) ToastUtils.show(
            Toast.LENGTH_SHORT,
            activity,
            msg1,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        )
    }

    fun show(context: Context, msg0: CharSequence, msg1: CharSequence) {
        if (!TextUtils.isEmpty(msg0)) ToastUtils.show(
            Toast.LENGTH_SHORT,
            context,
            msg0,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ) else if (!TextUtils.isEmpty(msg1)) ToastUtils.show(
            Toast.LENGTH_SHORT,
            context,
            msg1,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        )
    }

    @JvmOverloads
    fun show(activity: Activity, resId: Int, gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
        // Id 0 becomes null, and the target show returns on that empty text before any string
        // lookup or thread hop.
        show(
            Toast.LENGTH_SHORT,
            activity,
            if (resId == 0) null else getString(activity, resId),
            gravity
        )
    }

    @JvmOverloads
    fun show(context: Context, resId: Int, gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
        show(
            Toast.LENGTH_SHORT,
            context,
            if (resId == 0) null else getString(context, resId),
            gravity
        )
    }

    fun show(duration: Int, context: Context, resId: Int) {
        show(
            duration,
            context,
            if (resId == 0) null else getString(context, resId),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        )
    }

    @JvmOverloads
    fun show(duration: Int, context: Context, msg: CharSequence?, gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
        if (TextUtils.isEmpty(msg)) return
        // A Context argument goes through the Context overload of shouldShow, which only inspects
        // visibility when the context is its own application context and an Activity.
        if (!shouldShow(context)) return
        val context2 = context.applicationContext

        if (context2 != null) {
            runOnUIThread {
                showImmediately(context2, msg, gravity, duration)
            }
        }
    }

    fun show(duration: Int, activity: Activity, resId: Int) {
        show(
            duration,
            activity,
            if (resId == 0) null else getString(activity, resId),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        )
    }

    @JvmOverloads
    fun show(duration: Int, activity: Activity, msg: CharSequence?, gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
        if (TextUtils.isEmpty(msg)) return
        // The static Activity type picks the Activity overload, so a finishing activity or one
        // whose decor view is not VISIBLE gets no toast.
        if (!shouldShow(activity)) return
        val context = activity.applicationContext
        runOnUIThread {
            showImmediately(context, msg, gravity, duration)
        }
    }

    fun showInDebug(msg: CharSequence) {

    }

    private fun showImmediately(context: Context?, msg: CharSequence?, gravity: Int, duration: Int) {
        try {
            val toast = sToast
            if (toast != null) {
                toast.setText(msg)
            } else {
                return
            }
            toast.duration = duration
            // Only gravity changes; the current x and y offsets are passed back unchanged.
            toast.setGravity(gravity, toast.xOffset, toast.yOffset)
            toast.show()
        } catch (t: Throwable) {

        }

    }

    private fun shouldShow(context: Context?): Boolean {
        // Always show unless the Context is the application context itself.
        if (null == context) {
            return true
        }
        // The smart cast to Activity makes this call the Activity overload rather than recursing
        // into this one.
        return if (context !== context.applicationContext) {
            true
        } else if (context is Activity) ToastUtils.shouldShow(context) else true
    }

    private fun shouldShow(activity: Activity?): Boolean {
        // A missing window yields null, which never equals View.VISIBLE, so that case also returns
        // false.
        if (activity == null) return false
        if (activity.isFinishing) return false
        val window = activity.window
        return window?.decorView?.visibility == View.VISIBLE
    }

    private fun getString(context: Context, resId: Int): String {
        return context.getString(resId)
    }
}

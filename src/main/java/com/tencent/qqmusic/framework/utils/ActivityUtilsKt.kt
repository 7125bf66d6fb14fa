/*
 * Finds the AppCompatActivity behind a view or context, and returns null when there is none.
 */
package com.tencent.qqmusic.framework.utils

import android.content.Context
import android.content.ContextWrapper
import android.view.View

import androidx.appcompat.app.AppCompatActivity

fun View.getActivity(): AppCompatActivity? {
    // If the view's own context yields nothing, the search climbs to the parent view and ends at a
    // parent that isn't a View.
    return context.getActivity() ?: (parent as? View)?.getActivity()
}

fun Context.getActivity(): AppCompatActivity? {
    var context = this
    // Unwraps one ContextWrapper layer at a time through baseContext; reaching a context that
    // isn't a wrapper ends the search with null.
    while (context is ContextWrapper) {
        if (context is AppCompatActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

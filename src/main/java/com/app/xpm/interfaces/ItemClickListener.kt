/*
 * Called on an item click with the view, possibly null, and an id.
 */
package com.app.xpm.interfaces

import android.view.View

interface ItemClickListener {
    fun onItemClick(view: View?, id: String)
}

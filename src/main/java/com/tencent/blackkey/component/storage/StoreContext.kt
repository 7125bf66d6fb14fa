/*
 * StoreContext resolves three storage roots once, at construction, from the Android context: a
 * parent subfolder of shared external storage, the app's external files directory, and the
 * internal files directory. Each getter throws StoreNotInitException when its root is empty.
 * getFolder hands this context to a new StorageFolder.
 */
package com.tencent.blackkey.component.storage

import android.content.Context
import android.os.Environment
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.component.storage.exception.StoreNotInitException
import java.io.File

class StoreContext(context: Context, parent: String) {

    private val sdcard: String
    private val external: String
    private val data: String

    init {
        Logger.i("ContentValues", "[init] $parent")
        sdcard = Environment.getExternalStorageDirectory().absolutePath + File.separator + parent
        // getExternalFilesDir can return null when external storage is unavailable, and the empty
        // fallback then makes getExternal throw.
        external = context.getExternalFilesDir(null)?.absolutePath ?: ""
        data = context.filesDir.absolutePath
        Logger.i("ContentValues", "[init] finish sdcard=$sdcard\n,external=$external\n,data=$data\n")
    }

    fun getSdcard(): String = sdcard.let {
        if (it.isEmpty()) {
            throw StoreNotInitException("sdcard not init")
        }
        it
    }

    fun getExternal(): String = external.let {
        if (it.isEmpty()) {
            throw StoreNotInitException("external not init")
        }
        it
    }

    fun getData(): String = data.let {
        if (it.isEmpty()) {
            throw StoreNotInitException("data not init")
        }
        it
    }


    fun getFolder(mode: StoreMode, name: String) = StorageFolder(this, mode, name)

}

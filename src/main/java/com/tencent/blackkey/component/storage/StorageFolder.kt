/*
 * StorageFolder wraps one named directory under the data, external or sdcard root chosen by the
 * mode. It creates the directory on construction, and deletes a plain file first if one sits at
 * that path. Files are resolved against the folder path. Child folders reuse the same context and
 * mode with a nested name, so their constructor runs the same creation step.
 */
package com.tencent.blackkey.component.storage

import com.tencent.blackkey.component.logging.Logger
import java.io.File

class StorageFolder(private val context: StoreContext,
                    private val mode: StoreMode,
                    private val name: String) {

    private val tag: String = "Storage"

    /**
     * Both parts get a trailing separator, so data root /d and name cache give /d/cache/.
     */
    private val path: String = when (mode) {
        StoreMode.INNER -> context.getData().addSeparator() + name.addSeparator()
        StoreMode.EXTERNAL -> context.getExternal().addSeparator() + name.addSeparator()
        StoreMode.SDCARD -> context.getSdcard().addSeparator() + name.addSeparator()
    }

    init {
        File(path)
                .let {
                    if (it.isFile) {
                        it.delete()
                        Logger.i(tag, "[init] surprise that is a file and delete")
                    }
                    it
                }
                .takeIf {
                    !it.exists()
                }
                ?.let {
                    val result = it.mkdirs()
                    Logger.i(tag, "[init] create dir={$path} and result={$result}")
                    if (!result) {
                        Logger.i(tag, "[init] canWrite = ${it.canWrite()} + canRead = ${it.canRead()}")
                    }
                }
    }

    fun setNoMedia(noMedia: Boolean) {
        if (noMedia) {
            this.mkfile(".nomedia")
        } else {
            fileIn(".nomedia")
                    .takeIf { it.exists() }
                    ?.delete()
        }
    }

    fun getPath() = path

    /**
     * Nests by name rather than by path, so the root is worked out again from the same mode.
     */
    fun child(name: String) = StorageFolder(context, mode, this.name.addSeparator() + name)

    fun mkfile(fileName: String): File = fileIn(fileName).also { file ->
        val exist = file.exists()
        if (!exist) {
            // Creates any missing parent directories for names that contain separators before
            // creating the file.
            file.parentFile?.mkdirs()
            if (!file.createNewFile())
                Logger.i(tag, "[mkfile] create file{$fileName} fail")
        }
    }

    fun fileIn(fileName: String): File = File(path, fileName)

    fun getDirectory(): File = File(path)
}

package com.tencent.blackkey.common.utils

import android.content.Context
import java.io.File
import java.io.IOException

object AssetUtils {

    /**
     * Copies the asset to destPath, creating its folder; the file is written whole or not at all.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyAsset(context: Context, assetName: String, destPath: String) {
        val dest = File(destPath)
        dest.parentFile?.mkdirs()
        val temp = File(destPath + ".tmp")
        context.assets.open(assetName).use { input ->
            temp.outputStream().use { input.copyTo(it) }
        }
        if (!temp.renameTo(dest)) {
            temp.delete()
            throw IOException("can't move $temp to $dest")
        }
    }
}

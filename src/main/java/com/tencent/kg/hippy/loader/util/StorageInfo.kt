/*
 * Holds a path with its total and available bytes, each computed as a StatFs block count times the
 * block size.
 */
package com.tencent.kg.hippy.loader.util

import android.os.StatFs
import java.io.File

/**
 * 存储信息
 * @Constructor 参数依次为 路径、总空间、可用空间
 */
class StorageInfo(var rootPath: File? = null, var totalSize: Long = 0, var availableSize: Long = 0) {

    companion object {

        /**
         * 通过路径生成存储信息
         * @param filePath 路径
         */
        fun fromFile(filePath: File): StorageInfo {
            val info = StorageInfo()
            info.rootPath = filePath
            try {
                val statFs = StatFs(filePath.absolutePath)
                // Counts are widened to Long before multiplying, so 1,000,000 blocks of 4096 bytes
                // give 4,096,000,000 without Int overflow.
                val blockSize = statFs.blockSize.toLong()
                val totalSize = statFs.blockCount.toLong()
                val availableSize = statFs.availableBlocks.toLong()
                info.totalSize = totalSize * blockSize
                info.availableSize = availableSize * blockSize
            } catch (ex: Exception) {
                info.availableSize = 0
                info.totalSize = 0
            }
            return info
        }
    }
}

/*
 * Reports whether external storage is mounted and builds StorageInfo for external and internal
 * storage. Exceptions from the environment queries become false or null.
 */
package com.tencent.kg.hippy.loader.util

import android.os.Environment
import com.tencent.kg.hippy.loader.HippyGlobal

/**
 * 存储相关的工具类，主要包括获取内部外部的存储信息、是否成功装载外部存储等
 */
class StorageUtil {

    companion object {
        /**
         * 判断是否成功装载外部存储
         */
        fun hasExternal(): Boolean {
            try {
                // Only a writable mount counts here; hasExternalReadable also accepts read-only
                // mounts.
                return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            } catch (ex: Exception) {
                return false
            }

        }

        /**
         * 判断是存在外部存储，同时是否可以读
         */
        fun hasExternalReadable(): Boolean {
            try {
                val state = Environment.getExternalStorageState()
                return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
            } catch (ex: Exception) {
                return false
            }

        }

        /**
         * 获取外部可读存储信息
         */
        fun getExternalInfo(): StorageInfo? {
            try {
                var info: StorageInfo? = null
                // Returns null when external storage is neither mounted nor read-only, or when the
                // lookup throws.
                if (hasExternalReadable()) {
                    val externalFile = Environment
                            .getExternalStorageDirectory()
                    info = StorageInfo.fromFile(externalFile)
                }
                return info
            } catch (ex: Exception) {
            }

            return null

        }

        /**
         * 获取内部存储信息
         */
        fun getInnerInfo(): StorageInfo {
            // Internal storage is measured at the app's files directory from HippyGlobal.context;
            // StatFs failures give zero sizes.
            val internalFile = HippyGlobal.context.filesDir
            return StorageInfo.fromFile(internalFile)
        }

    }
}

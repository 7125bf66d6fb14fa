package com.tencent.blackkey.component.storage

/**
 * Where a [StorageFolder] lives: the app's files dir, its external files dir, or a folder on the
 * sdcard root.
 */
enum class StoreMode {
    INNER,
    EXTERNAL,
    SDCARD
}

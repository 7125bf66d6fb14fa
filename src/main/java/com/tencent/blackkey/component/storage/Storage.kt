package com.tencent.blackkey.component.storage

/**
 * The older name of [StorageFolder], still used by the configs that hand one out.
 */
typealias Storage = StorageFolder

package com.tencent.qqmusic.framework.config

import com.tencent.blackkey.backend.frameworks.fingerprint.IDeviceInfoManagerConfig
import com.tencent.blackkey.component.storage.StorageFolder
import com.tencent.blackkey.component.storage.StoreMode
import com.tencent.qqmusic.framework.MusicContext

/**
 * Where DeviceInfoManager keeps the device's id beside its preference: a folder on the sd card,
 * which outlives the app's own data.
 */
class DeviceInfoConfig : IDeviceInfoManagerConfig {
    override fun getIdentityStorage(): StorageFolder =
        MusicContext.get().storage.getFolder(StoreMode.SDCARD, "identity")
}

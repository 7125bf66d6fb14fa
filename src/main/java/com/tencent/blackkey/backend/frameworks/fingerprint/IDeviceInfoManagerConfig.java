/*
 * Configuration contract that supplies a non-null storage folder in which device identity data is
 * kept.
 */
package com.tencent.blackkey.backend.frameworks.fingerprint;

import com.tencent.blackkey.component.storage.StorageFolder;

import org.jetbrains.annotations.NotNull;

public interface IDeviceInfoManagerConfig {
    @NotNull
    StorageFolder getIdentityStorage();
}

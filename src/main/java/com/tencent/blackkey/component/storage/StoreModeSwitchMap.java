package com.tencent.blackkey.component.storage;

import kotlin.Metadata;

/**
 * Empty class; it carries only Kotlin metadata and declares no members.
 */
public @Metadata(k = 3, mv = {1, 1, 13}, bv = {1, 0, 3})
final class StoreModeSwitchMap {
}

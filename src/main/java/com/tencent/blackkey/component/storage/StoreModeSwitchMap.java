package com.tencent.blackkey.component.storage;

/**
 * Empty class; it declares no members.
 */
public final class StoreModeSwitchMap {
}

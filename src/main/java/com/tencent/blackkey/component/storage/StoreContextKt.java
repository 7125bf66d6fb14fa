/*
 * Declares only a private logging tag constant and no methods.
 */
package com.tencent.blackkey.component.storage;

public final class StoreContextKt {
    private static final String TAG = "StoreContext";
}

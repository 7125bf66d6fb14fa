package com.tencent.blackkey.component.storage;

public final class StoreContext2 {
    private static final String TAG = "StoreContext";
}

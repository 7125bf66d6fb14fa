package com.tencent.blackkey.component.storage.exception

class StoreNotInitException(message: String) : IllegalStateException(message)

/*
 * Forwards info messages to NetLog with no throwable, so they reach the configured logger or the
 * app's Logger.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.module.core;

import com.tencent.blackkey.backend.frameworks.qznetwork.module.log.NetLog;

public final class ModuleLogger {
    private ModuleLogger() {
    }

    public static void info(String tag, String msg) {
        NetLog.info(tag, msg);
    }
}

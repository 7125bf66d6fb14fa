/*
 * Holds a single static Logger shared by callers of this package.
 */
package com.tencent.qqmusic.module.common;

import com.tencent.qqmusic.component.log.Logger;

public class CommonLog {
    public static final Logger LOG = new Logger("com/tencent/qqmusic/module/common"); // 通用模块Log
}

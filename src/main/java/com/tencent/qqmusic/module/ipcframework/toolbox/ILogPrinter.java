package com.tencent.qqmusic.module.ipcframework.toolbox;

/**
 * Where IPCLog writes when a printer is set.
 */
public interface ILogPrinter {

    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);
}

package com.tencent.qqmusic.module.ipcframework.exception;

/**
 * A call or reply came without its data.
 */
public class NullDataException extends IPCException {
    public NullDataException() {
        super("null data");
    }
}

package com.tencent.qqmusic.module.ipcframework.exception;

/**
 * Handing a call to the other process failed; the cause tells why.
 */
public class TransactionException extends IPCException {
    public TransactionException(Exception cause) {
        super(cause);
    }
}

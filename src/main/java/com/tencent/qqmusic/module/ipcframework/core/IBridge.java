package com.tencent.qqmusic.module.ipcframework.core;

import com.tencent.qqmusic.module.ipcframework.exception.IPCException;

/**
 * Carries an IPCData to the other process and back: pack before sending, unpack after receiving.
 */
public interface IBridge {

    IPCData transact(IPCData data) throws IPCException;

    IPCData pack(IPCData data) throws IPCException;

    IPCData unpack(IPCData data) throws IPCException;
}

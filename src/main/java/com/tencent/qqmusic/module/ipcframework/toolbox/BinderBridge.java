/*
 * Base bridge that sends IPCData through an ITransactor and leaves pack and unpack as pass-through
 * steps for subclasses to override.
 */
package com.tencent.qqmusic.module.ipcframework.toolbox;

import com.tencent.qqmusic.module.ipcframework.core.IBridge;
import com.tencent.qqmusic.module.ipcframework.core.IPCData;
import com.tencent.qqmusic.module.ipcframework.exception.IPCException;
import com.tencent.qqmusic.module.ipcframework.exception.TransactionException;

public class BinderBridge implements IBridge {

    protected ITransactor transactor;

    /**
     * A bridge made this way throws on transact until setTransactor is called.
     */
    public BinderBridge() {
    }

    public BinderBridge(ITransactor transactor) {
        this.transactor = transactor;
    }


    public void setTransactor(ITransactor transactor) {
        this.transactor = transactor;
    }

    /*********************************
     * Implements of IBridge
     *********************************/

    @Override
    public IPCData transact(IPCData data) throws IPCException {
        // Every failure, including the missing-transactor case, leaves as a TransactionException
        // wrapping the original. A one-way call does not wait for a reply: it returns the same
        // data marked SUCCESS.
        try {
            if (transactor == null) {
                throw new IPCException("No BinderTransactor Found.");
            }
            if (data.isOneWay()) {
                transactor.oneWayTransact(data);
                return data.setCode(IPCData.Code.SUCCESS);
            } else {
                return transactor.transact(data);
            }
        } catch (Exception e) {
            throw new TransactionException(e);
        }
    }

    @Override
    public IPCData pack(IPCData data) throws IPCException {
        return data;
    }

    @Override
    public IPCData unpack(IPCData data) throws IPCException {
        return data;
    }

}

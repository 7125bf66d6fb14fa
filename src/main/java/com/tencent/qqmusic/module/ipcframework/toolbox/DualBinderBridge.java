/*
 * Splits pack and unpack into request and response halves using a type tag kept in the extras.
 */
package com.tencent.qqmusic.module.ipcframework.toolbox;

import com.tencent.qqmusic.module.ipcframework.core.IPCData;
import com.tencent.qqmusic.module.ipcframework.exception.IPCException;

public abstract class DualBinderBridge extends BinderBridge {

    private static final String KEY_BRIDGE_TYPE = "IPC_DUAL_BRIDGE_TYPE";
    private static final int TYPE_REQUEST = 1;
    private static final int TYPE_RESPONSE = 2;

    public abstract IPCData packRequest(IPCData data) throws IPCException;
    public abstract IPCData packResponse(IPCData data) throws IPCException;
    public abstract IPCData unpackRequest(IPCData data) throws IPCException;
    public abstract IPCData unpackResponse(IPCData data) throws IPCException;

    @Override
    public IPCData pack(IPCData data) throws IPCException {
        // A missing tag reads as 0 and is handled as a request. Packing tags data as a request,
        // and unpacking a request retags it as a response. If the reply data keeps this extra, the
        // receiver's pack picks packResponse and the caller's unpack picks unpackResponse.
        if (data != null && data.getExtra().getInt(KEY_BRIDGE_TYPE) == TYPE_RESPONSE) {
            return packResponse(data);
        } else if (data != null) {
            data.getExtra().putInt(KEY_BRIDGE_TYPE, TYPE_REQUEST);
            return packRequest(data);
        } else {
            // Null data passes through as null.
            return null;
        }
    }

    @Override
    public IPCData unpack(IPCData data) throws IPCException {
        if (data != null && data.getExtra().getInt(KEY_BRIDGE_TYPE) == TYPE_RESPONSE) {
            return unpackResponse(data);
        } else if (data != null) {
            data.getExtra().putInt(KEY_BRIDGE_TYPE, TYPE_RESPONSE);
            return unpackRequest(data);
        } else {
            return null;
        }
    }

}

/*
 * Chooses per call between sending the payload inline, through shared memory via AshmemBridge, or
 * through a file via FileBridge. The choice is recorded in the USE_ASHMEM and USE_FILE extras so
 * both sides route the same way. Pack and unpack dispatch on those flags, and transact retries
 * with a heavier route when sending fails, repacking the data each time.
 */
package com.tencent.qqmusic.module.ipcframework.toolbox;

import android.os.Parcel;

import com.tencent.qqmusic.ashmem.MemoryFile;
import com.tencent.qqmusic.module.ipcframework.core.IPCData;
import com.tencent.qqmusic.module.ipcframework.exception.IPCException;
import com.tencent.qqmusic.module.ipcframework.exception.NullDataException;
import com.tencent.qqmusic.module.ipcframework.exception.TransactionException;

public class CombineBridge extends DualBinderBridge {

    public static final String USE_FILE = "IPC_COMBINE_BRIDGE_USE_FILE";

    public static final String USE_ASHMEM = "IPC_COMBINE_BRIDGE_USE_ASHMEM";

    private static final String TAG = "CombineBridge";
    private IMarshaller marshaller;
    private IFileOperator fileOperator;

    private FileBridge fileBridge;
    private AshmemBridge ashmemBridge;

    public CombineBridge(IMarshaller marshaller, IFileOperator fatController) {
        super();
        this.marshaller = marshaller;
        this.fileOperator = fatController;
        this.fileBridge = new FileBridge(marshaller, fatController);
        ashmemBridge = new AshmemBridge(marshaller);
    }

    @Override
    public void setTransactor(ITransactor transactor) {
        super.setTransactor(transactor);
        this.fileBridge.setTransactor(transactor);
        ashmemBridge.setTransactor(transactor);
    }

    @Override
    public IPCData packRequest(IPCData data) throws IPCException {
        // Written before dispatch so the flag travels with the data and the receiving side picks
        // the same unpack path.
        data.getExtra().putBoolean(USE_ASHMEM, needUseAshmem(data));
        if (isUsingAshmem(data)) {
            return ashmemBridge.packRequest(data);
        } else if (isUsingFile(data)) {
            return fileBridge.pack(data);
        } else {
            return data;
        }
    }

    @Override
    public IPCData unpackRequest(IPCData data) throws IPCException {
        // RELEASE messages carry no USE_ASHMEM flag, so they are routed to AshmemBridge by method
        // name.
        if (AshmemBridge.METHOD_RELEASE.equals(data.getMethod())) {
            return ashmemBridge.unpackRequest(data);
        }
        if (isUsingAshmem(data)) {
            return ashmemBridge.unpackRequest(data);
        } else if (isUsingFile(data)) {
            return fileBridge.unpack(data);
        } else {
            return data;
        }
    }

    @Override
    public IPCData packResponse(IPCData data) throws IPCException {
        data.getExtra().putBoolean(USE_ASHMEM, needUseAshmem(data));
        if (isUsingAshmem(data)) {
            return ashmemBridge.packResponse(data);
        } else if (isUsingFile(data)) {
            return fileBridge.pack(data);
        } else {
            return data;
        }
    }

    @Override
    public IPCData unpackResponse(IPCData data) throws IPCException {
        if (isUsingAshmem(data)) {
            return ashmemBridge.unpackResponse(data);
        } else if (isUsingFile(data)) {
            return fileBridge.unpack(data);
        } else {
            return data;
        }
    }

    @Override
    public IPCData transact(IPCData data) throws IPCException {
        if (data == null) {
            throw new NullDataException();
        }
        if (transactor == null) {
            throw new IPCException("No BinderTransactor Found.");
        }

        // Each retry sets a flag that blocks its own route, so a call is sent at most three times:
        // inline, then shared memory, then file.
        try {
            return super.transact(data);
        } catch (IPCException e1) {
            if (ReflectUtils.isTransactionTooLargeException(e1)) {
                if (!isUsingFile(data) && canUseAshmem(data)) {
                    IPCLog.e(TAG, "[%s][transact] TransactionTooLargeException, try transact using Ashmem", data.getMethod());
                    // For example, an inline call that fails as too large gets USE_ASHMEM true,
                    // and pack sends it back through packRequest or packResponse, where
                    // needUseAshmem keeps the set flag and AshmemBridge writes the payload.
                    data.getExtra().putBoolean(USE_ASHMEM, true);
                    data.getExtra().putBoolean(USE_FILE, false);
                    return transact(pack(data));
                } else if (canUseFile(data)) {
                    IPCLog.e(TAG, "[%s][transact] TransactionTooLargeException, try transact using File", data.getMethod());
                    data.getExtra().putBoolean(USE_ASHMEM, false);
                    data.getExtra().putBoolean(USE_FILE, true);
                    // Reaching here means shared memory was already used, so reset first restores
                    // the arguments that pack swapped for indices and FileBridge then packs the
                    // real values.
                    return transact(pack(ashmemBridge.reset(data)));
                } else {
                    throw new TransactionException(e1);
                }
            } else if (isUsingAshmem(data)) {
                // Any other failure on the shared-memory route also falls back to a file after the
                // same reset.
                data = ashmemBridge.reset(data);
                if (canUseFile(data)) {
                    IPCLog.e(TAG, "[%s][transact] IPCException(%s), try transact using File", data.getMethod(), e1.toString());
                    data.getExtra().putBoolean(USE_ASHMEM, false);
                    data.getExtra().putBoolean(USE_FILE, true);
                    return transact(pack(data));
                } else {
                    throw new TransactionException(e1);
                }
            } else {
                throw new TransactionException(e1);
            }

        }
    }

    /**
     * Measures the parceled size only when neither flag is set; if either is already set, the
     * stored USE_ASHMEM value is returned unchanged.
     */
    private boolean needUseAshmem(IPCData data) {
        boolean needFd = data.getExtra().getBoolean(USE_FILE);
        boolean needAshmem = data.getExtra().getBoolean(USE_ASHMEM);
        if (MemoryFile.isSupported() && !needFd && !needAshmem) {
            Parcel p = Parcel.obtain();
            data.writeToParcel(p, 0);
            int dataSize = p.dataSize();
            // 1 MB minus 8 KB
            needAshmem = dataSize >= 1040384;
            if (needAshmem) {
                IPCLog.i(TAG, "[%s][needUseFile] Use Ashmem, data size=%d", data.getMethod(), dataSize);
            }
            p.recycle();
        }
        return needAshmem;
    }

    private boolean isUsingAshmem(IPCData data) {
        return marshaller != null && data != null && data.getExtra().getBoolean(USE_ASHMEM) && MemoryFile.isSupported();
    }

    private boolean isUsingFile(IPCData data) {
        return fileOperator != null && marshaller != null && data != null && data.getExtra().getBoolean(USE_FILE);
    }

    /**
     * The canUse checks mean that route's flag is not yet set, while the isUsing checks mean it is
     * set.
     */
    private boolean canUseAshmem(IPCData data) {
        return marshaller != null && data != null && !data.getExtra().getBoolean(USE_ASHMEM) && MemoryFile.isSupported();
    }

    private boolean canUseFile(IPCData data) {
        return fileOperator != null && marshaller != null && data != null && !data.getExtra().getBoolean(USE_FILE);
    }

}

/*
 * Carries the marshalled arguments of a call through shared memory instead of in the binder
 * transaction. On the sender, packRequest writes the payload into a new memory file and puts its
 * descriptor, byte count and a per-call id into the extras; on the receiver, unpackRequest maps
 * the file and restores the arguments. packResponse writes the reply into the request's region
 * when it fits, otherwise into a new one, and unpackResponse reads it. Each side keeps the files
 * it opened in memoryFilesById under the call id until a RELEASE message or the final unpack
 * closes them.
 */
package com.tencent.qqmusic.module.ipcframework.toolbox;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.tencent.qqmusic.ashmem.MemoryFile;
import com.tencent.qqmusic.module.ipcframework.core.IPCData;
import com.tencent.qqmusic.module.ipcframework.exception.IPCException;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AshmemBridge extends DualBinderBridge {
    public static final String METHOD_RELEASE = "RELEASE";
    private static final String TAG = "AshmemBridge";
    // file descriptor when request
    private static final String KEY_FILE_DESCRIPTOR_0 = "IPC_ASHMEM_BRIDGE_FILE_DESCRIPTOR_0";
    // file descriptor when response
    private static final String KEY_FILE_DESCRIPTOR_1 = "IPC_ASHMEM_BRIDGE_FILE_DESCRIPTOR_1";
    private static final String KEY_CONTENT_LENGTH = "IPC_ASHMEM_BRIDGE_CONTENT_LENGTH";
    private static final String KEY_ID = "IPC_ASHMEM_BRIDGE_ID";
    /**
     * Static, so ids are unique across all bridge instances in the process, not just this one.
     */
    private static final AtomicInteger ID_SEQUENCE = new AtomicInteger();
    /**
     * Files opened on this side, keyed by call id; entries leave only through releaseFiles, which
     * also closes them.
     */
    private Map<String, List<com.tencent.qqmusic.ashmem.MemoryFile>> memoryFilesById = new HashMap<>();

    private IMarshaller marshaller;

    public AshmemBridge(IMarshaller marshaller) {
        this.marshaller = marshaller;
    }

    @Override
    public IPCData packRequest(IPCData data) throws IPCException {
        Bundle extra = data.getExtra();
        // IPCDataToPackage swaps each non-binder argument in data for its index, so the binder
        // carries only those placeholders and binders while the values travel in shared memory.
        BridgePackage bridgePackage = BridgePackage.IPCDataToPackage(data);
        byte[] bytes = marshaller.marshall(bridgePackage);
        // The id is the current time in milliseconds plus a sequence number, so two requests packed
        // in the same millisecond get distinct ids and separate lists.
        String id = System.currentTimeMillis() + "_" + ID_SEQUENCE.incrementAndGet();
        com.tencent.qqmusic.ashmem.MemoryFile memoryFile = null;
        ParcelFileDescriptor fileDescriptor;
        try {
            // The region is sized to exactly the marshalled bytes.
            memoryFile = new com.tencent.qqmusic.ashmem.MemoryFile(id, bytes.length);
            memoryFile.writeBytes(bytes, 0, 0, bytes.length);
            IPCLog.d(TAG, "[%s][packRequest], id: %s, write: %d", data.getMethod(), id, bytes.length);
            fileDescriptor = memoryFile.getParcelFileDescriptor();
        } catch (IOException e) {
            IPCLog.e(TAG, String.format("[%s][packRequest] failed, id: %s", data.getMethod(), id), e);
            throw new IPCException(e);
        }
        // The receiver needs all three: the descriptor to map the region, the length to know how
        // many bytes to read, and the id to key its own files and the later RELEASE.
        extra.putParcelable(KEY_FILE_DESCRIPTOR_0, fileDescriptor);
        extra.putInt(KEY_CONTENT_LENGTH, bytes.length);
        extra.putString(KEY_ID, id);

        List<com.tencent.qqmusic.ashmem.MemoryFile> memoryFileList = memoryFilesById.get(id);
        if (memoryFileList == null) {
            memoryFileList = new LinkedList<>();
            memoryFilesById.put(id, memoryFileList);
        }
        memoryFileList.add(memoryFile);
        IPCLog.i(TAG, "[%s][packRequest], id: %s, new mf: %s", data.getMethod(), id, memoryFile);
        return data;
    }

    @Override
    public IPCData unpackRequest(IPCData data) throws IPCException {
        Bundle extra = data.getExtra();
        String id = extra.getString(KEY_ID);

        // A RELEASE message carries only the id; it closes every file this side keeps under that
        // id and returns without reading any payload.
        if (METHOD_RELEASE.equals(data.getMethod())) {
            List<com.tencent.qqmusic.ashmem.MemoryFile> list = releaseFiles(id);
            for (com.tencent.qqmusic.ashmem.MemoryFile memoryFile : list) {
                IPCLog.i(TAG, "[%s][unpackRequest], id: %s, release mf: %s", data.getMethod(), id, memoryFile);
            }
            return data;
        }

        ParcelFileDescriptor fileDescriptor = extra.getParcelable(KEY_FILE_DESCRIPTOR_0);
        int contentLength = extra.getInt(KEY_CONTENT_LENGTH);
        com.tencent.qqmusic.ashmem.MemoryFile memoryFile = null;

        try {
            // The whole region is mapped but only contentLength bytes are read, since a region
            // reused by packResponse can be larger than what was written.
            int length = com.tencent.qqmusic.ashmem.MemoryFile.getSize(fileDescriptor.getFileDescriptor());
            memoryFile = new com.tencent.qqmusic.ashmem.MemoryFile(fileDescriptor.getFileDescriptor(), length, "r");
            byte[] bytes = new byte[contentLength];
            memoryFile.readBytes(bytes, 0, 0, bytes.length);
            IPCLog.d(TAG, "[%s][unpackRequest], id: %s, read: %d", data.getMethod(), id, bytes.length);
            BridgePackage bridgePackage = marshaller.unmarshall(bytes, BridgePackage.CREATOR);
            data = bridgePackage.toIPCData(data);
        } catch (IOException e) {
            IPCLog.e(TAG, String.format("[%s][unpackRequest] failed, id: %s", data.getMethod(), id), e);
            throw new IPCException(e);
        }

        List<com.tencent.qqmusic.ashmem.MemoryFile> memoryFileList = memoryFilesById.get(id);
        if (memoryFileList == null) {
            memoryFileList = new LinkedList<>();
            memoryFilesById.put(id, memoryFileList);
        }
        memoryFileList.add(memoryFile);
        IPCLog.i(TAG, "[%s][unpackRequest], id: %s, new mf: %s", data.getMethod(), id, memoryFile);

        // oneWay
        if (data.isOneWay()) {
            // A one-way call gets no response to trigger release, so the receiver asks the sender
            // to close its files for this id and then closes its own at once.
            IPCData release = new IPCData(METHOD_RELEASE).putExtra(KEY_ID, id).disableMethodCall().oneWay();
            transact(release);
            List<com.tencent.qqmusic.ashmem.MemoryFile> list = releaseFiles(id);
            for (com.tencent.qqmusic.ashmem.MemoryFile memoryFile1 : list) {
                IPCLog.i(TAG, "[%s][unpackRequest], id: %s, release mf: %s", data.getMethod(), id, memoryFile1);
            }
        }

        return data;
    }

    @Override
    public IPCData packResponse(IPCData data) throws IPCException {
        Bundle extra = data.getExtra();
        BridgePackage bridgePackage = BridgePackage.IPCDataToPackage(data);
        byte[] bytes = marshaller.marshall(bridgePackage);
        String id = extra.getString(KEY_ID);
        // On the serving side this is the request's descriptor when the extras still carry it from
        // unpackRequest.
        ParcelFileDescriptor fd = extra.getParcelable(KEY_FILE_DESCRIPTOR_0);
        com.tencent.qqmusic.ashmem.MemoryFile memoryFile;
        try {

            int memLength = fd != null ? com.tencent.qqmusic.ashmem.MemoryFile.getSize(fd.getFileDescriptor()) : 0;

            // Reuse needs the request region to be at least as big as the reply. A 1,200,000-byte
            // request region holds a 300,000-byte reply, which is written from offset 0, while a
            // 2,000,000-byte reply gets a new region sent under the second descriptor key.
            if (memLength < bytes.length || fd == null) {
                // An id is made only when none came with the request, in the same
                // time-plus-sequence form packRequest uses, so the files still have a key to be
                // released under.
                if (id == null) {
                    id = System.currentTimeMillis() + "_" + ID_SEQUENCE.incrementAndGet();
                    extra.putString(KEY_ID, id);
                }
                memoryFile = new com.tencent.qqmusic.ashmem.MemoryFile(String.valueOf(System.currentTimeMillis()), bytes.length);
                extra.putParcelable(KEY_FILE_DESCRIPTOR_1, memoryFile.getParcelFileDescriptor());
                IPCLog.i(TAG, "[%s][packResponse], recreate MemoryFile", data.getMethod());
            } else {
                // Mapped read-write because the reply overwrites the start of the request's
                // region.
                memoryFile = new com.tencent.qqmusic.ashmem.MemoryFile(fd.getFileDescriptor(), memLength, "rw");
                IPCLog.i(TAG, "[%s][packResponse], reuse MemoryFile", data.getMethod());
            }

            memoryFile.writeBytes(bytes, 0, 0, bytes.length);
            IPCLog.d(TAG, "[%s][packResponse], id: %s, write: %d", data.getMethod(), id, bytes.length);
        } catch (Exception e) {
            IPCLog.e(TAG, String.format("[%s][packResponse] failed, id: %s", data.getMethod(), id), e);
            throw new IPCException(e);
        }
        // Set on both paths so the reader stops at the reply's end even when the reused region
        // holds leftover request bytes past it.
        extra.putInt(KEY_CONTENT_LENGTH, bytes.length);

        List<com.tencent.qqmusic.ashmem.MemoryFile> memoryFileList = memoryFilesById.get(id);
        if (memoryFileList == null) {
            memoryFileList = new LinkedList<>();
            memoryFilesById.put(id, memoryFileList);
        }
        memoryFileList.add(memoryFile);
        IPCLog.i(TAG, "[%s][packResponse], id: %s, new mf: %s", data.getMethod(), id, memoryFile);
        return data;
    }

    @Override
    public IPCData unpackResponse(IPCData data) throws IPCException {
        Bundle extra = data.getExtra();
        ParcelFileDescriptor fd0 = extra.getParcelable(KEY_FILE_DESCRIPTOR_0);
        ParcelFileDescriptor fd1 = extra.getParcelable(KEY_FILE_DESCRIPTOR_1);
        String id = extra.getString(KEY_ID);
        // The second descriptor is set only when packResponse made a new region; otherwise the
        // reply sits in the request's region under the first key.
        ParcelFileDescriptor fd = fd1 != null ? fd1 : fd0;
        int contentLength = extra.getInt(KEY_CONTENT_LENGTH);
        com.tencent.qqmusic.ashmem.MemoryFile memoryFile;

        try {
            int length = com.tencent.qqmusic.ashmem.MemoryFile.getSize(fd.getFileDescriptor());
            memoryFile = new com.tencent.qqmusic.ashmem.MemoryFile(fd.getFileDescriptor(), length, "r");
            byte[] bytes = new byte[contentLength];
            memoryFile.readBytes(bytes, 0, 0, bytes.length);
            IPCLog.d(TAG, "[%s][unpackResponse], id: %s, read: %d", data.getMethod(), id, bytes.length);
            BridgePackage bridgePackage = marshaller.unmarshall(bytes, BridgePackage.CREATOR);
            data = bridgePackage.toIPCData(data);
        } catch (Exception e) {
            IPCLog.e(TAG, String.format("[%s][unpackResponse] failed, id: %s", data.getMethod(), id), e);
            throw new IPCException(e);
        }

        // cache memory file
        List<com.tencent.qqmusic.ashmem.MemoryFile> memoryFileList = memoryFilesById.get(id);
        if (memoryFileList == null) {
            memoryFileList = new LinkedList<>();
            memoryFilesById.put(id, memoryFileList);
        }
        memoryFileList.add(memoryFile);
        IPCLog.i(TAG, "[%s][unpackResponse], id: %s, new mf: %s", data.getMethod(), id, memoryFile);

        // send release msg
        IPCData release = new IPCData(METHOD_RELEASE).putExtra(KEY_ID, id).disableMethodCall().oneWay();
        // Once the reply is read, neither side needs its regions. The peer closes the files it
        // kept under this id when it receives RELEASE, and this side closes its request and reply
        // files next.
        transact(release);
        List<com.tencent.qqmusic.ashmem.MemoryFile> list = releaseFiles(id);
        for (com.tencent.qqmusic.ashmem.MemoryFile memoryFile1 : list) {
            IPCLog.i(TAG, "[%s][unpackResponse], id: %s, release mf: %s", data.getMethod(), id, memoryFile1);
        }
        return data;
    }

    /**
     * Reads the packed payload back into data, putting back the argument values that packing
     * swapped for indices. It then closes this side's files for the id and strips the
     * shared-memory keys so data can be packed again another way. Failures are only logged; if the
     * read fails, data keeps its placeholders.
     */
    public IPCData reset(IPCData data) {
        Bundle extra = data.getExtra();
        ParcelFileDescriptor fileDescriptor = extra.getParcelable(KEY_FILE_DESCRIPTOR_0);
        String id = extra.getString(KEY_ID);
        int contentLength = extra.getInt(KEY_CONTENT_LENGTH);

        try {
            int length = com.tencent.qqmusic.ashmem.MemoryFile.getSize(fileDescriptor.getFileDescriptor());
            com.tencent.qqmusic.ashmem.MemoryFile memoryFile = new com.tencent.qqmusic.ashmem.MemoryFile(fileDescriptor.getFileDescriptor(), length, "r");
            byte[] bytes = new byte[contentLength];
            try {
                memoryFile.readBytes(bytes, 0, 0, bytes.length);
            } finally {
                // This mapping is closed right after the read because, unlike the others, it is
                // never stored in the map.
                memoryFile.close();
            }
            BridgePackage bridgePackage = marshaller.unmarshall(bytes, BridgePackage.CREATOR);
            data = bridgePackage.toIPCData(data);
        } catch (Exception e) {
            IPCLog.e(TAG, String.format("[%s][reset] failed, id: %s", data.getMethod(), id), e);
        }

        List<com.tencent.qqmusic.ashmem.MemoryFile> list = releaseFiles(id);
        for (com.tencent.qqmusic.ashmem.MemoryFile memoryFile : list) {
            IPCLog.i(TAG, "[%s][reset], id: %s, release mf: %s", data.getMethod(), id, memoryFile);
        }

        extra.remove(KEY_ID);
        extra.remove(KEY_CONTENT_LENGTH);
        extra.remove(KEY_FILE_DESCRIPTOR_0);

        return data;
    }

    // removes the memory files kept under the id and closes them
    private List<com.tencent.qqmusic.ashmem.MemoryFile> releaseFiles(String id) {
        // Returns the removed files, each closed, or an empty list when nothing was kept under the
        // id, so callers can always loop over the result.
        List<com.tencent.qqmusic.ashmem.MemoryFile> list = memoryFilesById.remove(id);
        if (list != null) {
            list = new CopyOnWriteArrayList<>(list);
            for (com.tencent.qqmusic.ashmem.MemoryFile memoryFile : list) {
                if (memoryFile != null) {
                    memoryFile.close();
                }
            }
        } else {
            list = new LinkedList<>();
        }
        return list;
    }

}

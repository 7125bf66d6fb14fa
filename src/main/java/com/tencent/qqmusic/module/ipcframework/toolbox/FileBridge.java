/*
 * Sends an IPCData payload through a file instead of the binder parcel. pack turns the data into a
 * BridgePackage, marshals it to bytes, writes them to a new file from the file operator, and puts
 * only that file's name into the extra under KEY_FILE_NAME. unpack reads the name, unmarshals the
 * file back into the same IPCData and deletes the file. Any exception in either step is rethrown
 * wrapped in IPCException.
 */
package com.tencent.qqmusic.module.ipcframework.toolbox;

import com.tencent.qqmusic.module.ipcframework.core.IPCData;
import com.tencent.qqmusic.module.ipcframework.exception.IPCException;

import java.io.File;

public class FileBridge extends BinderBridge {

	private static final String TAG = "FileBridge";
	public static final String KEY_FILE_NAME = "IPC_FILE_BRIDGE_FILE_NAME";
	private IMarshaller marshaller;
	private IFileOperator fileOperator;

	public FileBridge(IMarshaller marshaller, IFileOperator fileOperator) {
		this.marshaller = marshaller;
		this.fileOperator = fileOperator;
	}

	@Override
	public IPCData pack(IPCData data) throws IPCException {
		try {
			IPCLog.i(TAG, "[%s][pack] use file", data.getMethod());
			File file = fileOperator.createFile();
			// When no file can be created, the data goes out unchanged and without KEY_FILE_NAME,
			// so the receiving unpack finds no file and leaves it as is.
			if (file != null) {
				IPCLog.i(TAG, "[%s][pack] file create success:%s",
						data.getMethod(), file.getPath());
				BridgePackage bp = BridgePackage.IPCDataToPackage(data);
				byte[] bytes = marshaller.marshall(bp);
				if (fileOperator.writeData(file, bytes)) {
					IPCLog.i(TAG, "[%s][pack] write data success",
							data.getMethod());
					// Only the bare name travels; the receiver's openFile joins it to its own
					// directory, so both sides must resolve the same directory.
					data.getExtra().putString(KEY_FILE_NAME, file.getName());
				} else {
					fileOperator.deleteFile(file);
					IPCLog.e(TAG,
							"[%s][pack] write data fail and delete",
							data.getMethod());
				}
			}
			return data;
		} catch (Exception e) {
			throw new IPCException(e);
		}
	}
	
	@Override
	public IPCData unpack(IPCData data) throws IPCException {
		try {
			IPCLog.i(TAG, "[%s][unpack] use file", data.getMethod());
			String filePath = data.getExtra().getString(FileBridge.KEY_FILE_NAME);
			File file = fileOperator.openFile(filePath);
			if (file != null) {
				byte[] bytes = fileOperator.readData(file);
				BridgePackage bp = marshaller.unmarshall(bytes,
						BridgePackage.CREATOR);
				if (bp != null) {
					data = bp.toIPCData(data);
				} else {
					IPCLog.e(TAG,
							"[%s][unpack] read data and get nothings",
							data.getMethod());
				}
				// The file is deleted even when unmarshalling gave no package, so the first unpack
				// that opens a file consumes it.
				fileOperator.deleteFile(file);
				IPCLog.i(TAG, "[%s][unpack] delete ipc file:%s", data.getMethod(),
						file.getPath());
			}
			return data;
		} catch (Exception e) {
			throw new IPCException(e);
		}
	}
}

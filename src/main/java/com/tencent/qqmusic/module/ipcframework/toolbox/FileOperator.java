/*
 * Creates, finds, reads, writes and deletes the files that carry IPC payloads, all inside one
 * directory. createFile makes a uniquely named empty file once ensureDir has the directory in
 * place. openFile resolves a bare name inside that directory and refuses names whose canonical
 * path leaves it. I/O errors are logged and reported as null or false rather than thrown, so
 * callers must check those results.
 */
package com.tencent.qqmusic.module.ipcframework.toolbox;

import com.tencent.qqmusic.module.common.CommonExecutors;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class FileOperator implements IFileOperator {

	private static final String TAG = "FileOperator";
	/**
	 * Stays null when the no-arg constructor finds no app context; then ensureDir fails, and
	 * createFile and openFile return null until setIPCDirPath supplies a path.
	 */
	private String dirPath;

	/**
	 * Uses the app's private files directory, which every process of the app shares; without the
	 * app context the directory is unset until setIPCDirPath.
	 */
	public FileOperator() {
		this(CommonExecutors.getAppContext() != null
				? CommonExecutors.getAppContext().getFilesDir().getPath() + "/ipc/" : null);
	}

	public FileOperator(String dirPath) {
		this.dirPath = dirPath;
	}

	/**
	 * A null or blank path is ignored, so the current directory is kept.
	 */
	public void setIPCDirPath(String dirPath) {
		if ((dirPath != null) && (dirPath.trim().length() > 0)) {
			this.dirPath = dirPath;
		}
	}

	@Override
	public File createFile() {
		String fileName = generateFileName();
		if (ensureDir()) {
			File file = new File(this.dirPath + File.separator + fileName);
			// A leftover file with the same name is removed first, because createNewFile returns
			// false for an existing file; any failure makes createFile return null.
			if (file.exists()) {
				deleteFile(file);
			}
			boolean created = false;
			try {
				created = file.createNewFile();
			} catch (Exception e) {
				IPCLog.e(TAG, "[createFile] %s", e.toString());
			}
			return created ? file : null;
		}
		return null;
	}

	@Override
	public File openFile(String fileName) {
		if ((fileName == null) || (fileName.trim().length() == 0)) {
			IPCLog.e(TAG, "[openFile] illegal filename: %s", fileName);
		}
		if (ensureDir()) {
			File file = new File(this.dirPath + File.separator + fileName);
			// This refuses names that climb out of the directory: "../x" resolves to x in the
			// parent, so openFile returns null.
			if (!isInsideDir(file)) {
				IPCLog.e(TAG, "[openFile] illegal filename: %s", fileName);
				return null;
			}
			return file.exists() ? file : null;
		}
		return null;
	}

	private boolean isInsideDir(File file) {
		try {
			String base = new File(this.dirPath).getCanonicalPath();
			String path = file.getCanonicalPath();
			// The separator is appended so that a sibling such as ".../ipc2/a" does not pass as
			// being inside ".../ipc".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (Exception e) {
			IPCLog.e(TAG, "[isInsideDir] %s", e.toString());
			return false;
		}
	}

	@Override
	public byte[] readData(File file) {
		if (file != null) {
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			// A null file or any exception gives null; both streams are closed in finally whatever
			// happens.
			try {
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis);
				byte[] data = new byte[fis.available()];
				bis.read(data);
				return data;
			} catch (Exception e) {
				IPCLog.e(TAG, "[readData] %s", e.toString());
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						IPCLog.e(TAG, "[readData] fis.close %s", e.toString());
					}
				}
				if (bis != null) {
					try {
						bis.close();
					} catch (Exception e) {
						IPCLog.e(TAG, "[readData] bis.close %s", e.toString());
					}
				}
			}
		} else {
			IPCLog.e(TAG, "[readData] file=null");
		}
		return null;
	}

	@Override
	public boolean writeData(File file, byte[] data) {
		// A null file, null data or an empty array writes nothing and returns false, which makes
		// FileBridge.pack delete the file.
		if ((file != null) && (data != null) && (data.length > 0)) {
			boolean success = false;
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try {
				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				bos.write(data);
				bos.flush();
				success = true;
			} catch (Exception e) {
				IPCLog.e(TAG, "[writeData] %s", e.toString());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						IPCLog.e(TAG, "[writeData] fos.close %s", e.toString());
					}
				}
				if (bos != null) {
					try {
						bos.close();
					} catch (Exception e) {
						IPCLog.e(TAG, "[writeData] bos.close %s", e.toString());
					}
				}
			}
			return success;
		}
		IPCLog.e(TAG, "[writeData] file=null:%b,data=null:%b",
				new Object[] { Boolean.valueOf(file == null),
						Boolean.valueOf(data == null) });

		return false;
	}

	@Override
	public boolean deleteFile(File file) {
		return (file != null) && (file.delete());
	}

	/**
	 * Makes sure the IPC directory exists, replacing a plain file of the same name.
	 */
	private boolean ensureDir() {
		try {
			// A null dirPath makes this constructor throw NullPointerException, which the catch
			// turns into false.
			File dir = new File(this.dirPath);
			boolean exists = dir.exists();
			// mkdirs cannot succeed while a plain file holds this path, so the file must go first.
			if ((exists) && (!dir.isDirectory())) {
				if (!deleteFile(dir)) {
					IPCLog.e(TAG, "[ensureDir] delete fail");
					return false;
				}
				exists = false;
			}
			if (!exists) {
				exists = dir.mkdirs();
				IPCLog.i(TAG, "[ensureDir] mkdirs=%b",
						Boolean.valueOf(exists));
			}
			return exists;
		} catch (Exception e) {
			IPCLog.e(TAG, "[createIPCFile] %s", e.toString());
		}
		return false;
	}

	private String generateFileName() {
		// The random UUID keeps names distinct even for files created in the same millisecond.
		return "ipc_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
	}
}

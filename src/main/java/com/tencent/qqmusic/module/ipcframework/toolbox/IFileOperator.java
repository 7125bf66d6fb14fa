package com.tencent.qqmusic.module.ipcframework.toolbox;

import java.io.File;

/**
 * The files the file bridge hands data over in, inside the IPC directory.
 */
public interface IFileOperator {

    void setIPCDirPath(String dirPath);

    File createFile();

    File openFile(String fileName);

    boolean writeData(File file, byte[] data);

    byte[] readData(File file);

    boolean deleteFile(File file);
}

/*
 * Extracts zip archives into a folder and converts byte arrays to and from zlib
 * (Deflater/Inflater) and gzip form. unzip first tries a single streaming pass with ZipInputStream
 * and, only if that returns false, runs a second pass with random-access ZipFile that reports its
 * outcome as a numeric code. The byte-array helpers return null for null input or for a caught
 * Exception or OutOfMemoryError, and rethrow any other Throwable after closing their streams. No
 * state is shared between calls apart from the two constants.
 */
package com.tencent.qqmusic.module.common.zip;

import com.tencent.qqmusic.module.common.CommonLog;
import com.tencent.qqmusic.module.common.io.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    /**
     * 1048576 is 1024 * 1024 bytes; being protected, it is also visible to subclasses and to the
     * same package.
     */
    protected static final int BUFFER_SIZE = 1048576;
    public static final String TAG = "ZipUtils";

    /**
     * Result codes: 0 success, 1 ZipException while opening, 2 other IOException while opening, 3
     * any other opening failure, 4 CRC mismatch, 5 FileNotFoundException, 6 other IOException, 7
     * any other failure including a "../" entry name, and 8 when closing the archive fails.
     */
    public static int unzipWithZipFile(String zipPath, String destFolder) {
        File targetFolder = new File(destFolder);
        if (!targetFolder.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be created, the first file
            // write fails and is reported as code 5 or 6.
            targetFolder.mkdirs();
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(new File(zipPath));
        } catch (ZipException e) {
            return 1;
        } catch (IOException e) {
            return 2;
        } catch (Exception e) {
            return 3;
        }
        int ret = 0;
        try {
            Enumeration<?> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry rawEntry = (ZipEntry) enumeration.nextElement();
                // Any entry name containing "../" throws here, which the outer catch turns into
                // code 7; entries extracted before it stay on disk.
                if (rawEntry.getName().contains("../")) {
                    CommonLog.LOG.w(TAG, "unsecurity zipfile!! please check is valid!!");
                    throw new Exception("unsecurity zipfile!! please check is valid!!");
                } else if (rawEntry.isDirectory()) {
                    String entryName = rawEntry.getName();
                    File dir = new File(destFolder + File.separator + entryName);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else {
                    InputStream is = null;
                    OutputStream os = null;
                    try {
                        is = zipFile.getInputStream(rawEntry);
                        //noinspection resource
                        is = new CheckedInputStream(is, new CRC32());
                        String entryFileName = destFolder + File.separator + rawEntry.getName();
                        // The joined path is used as decoded by the zip reader, as for directory
                        // entries above.
                        File targetFile = new File(entryFileName);
                        if (!targetFile.exists()) {
                            File fileDir = targetFile.getParentFile();
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }
                        }
                        os = new FileOutputStream(targetFile);
                        byte[] buffer = new byte[4096];
                        int readn = 0;
                        // The loop counts down the entry's declared uncompressed size, so it
                        // writes at most that many bytes in 4096-byte reads, and the CRC below
                        // covers only what was read.
                        long readcount = rawEntry.getSize();
                        while (readcount > 0) {
                            readn = is.read(buffer, 0, 4096);
                            os.write(buffer, 0, readn);
                            readcount -= (long) readn;
                        }
                        // A mismatch sets code 4 and stops at this entry; the file already written
                        // for it and all earlier files are left in place.
                        if (rawEntry.getCrc() != ((CheckedInputStream) is).getChecksum().getValue()) {
                            is.close();
                            ret = 4;
                            // a checksum mismatch stops the extraction
                            break;
                        } else {
                            is.close();
                        }
                    } catch (Throwable t) {
                        CommonLog.LOG.e(TAG, "unZipFolder", t);
                        // FileNotFoundException is tested before IOException because it is a
                        // subclass; for example, a target path that names an existing directory
                        // gives 5, a read error gives 6, and anything else gives 7.
                        ret = t instanceof FileNotFoundException ? 5 : (t instanceof IOException ? 6 : 7);
                        break;
                    } finally {
                        IoUtils.closeQuietly(is);
                        IoUtils.closeQuietly(os);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = 5;
        } catch (IOException e) {
            e.printStackTrace();
            ret = 6;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 7;
        }

        // The archive is closed whatever happened before, and a close failure replaces any earlier
        // code with 8, including a success of 0.
        try {
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            ret = 8;
        }
        return ret;
    }

    /**
     * Returns 0 as soon as the streaming pass succeeds; otherwise the ZipFile pass runs over the
     * same folder, opening each file it extracts with a new FileOutputStream, which replaces files
     * left by the first attempt.
     */
    public static int unzip(String zipPath, String destFolder) {
        if (unzipWithZipInputStream(zipPath, destFolder)) {
            return 0;
        }
        CommonLog.LOG.w(TAG, "unzip by ZipInputStream fail, try using ZipFile");
        int ret = unzipWithZipFile(zipPath, destFolder);
        if (ret != 0) {
            CommonLog.LOG.w(TAG,
                    String.format("unzip fail, code:%d, from file: %s to folder: %s", new Object[]{ret, zipPath, destFolder}));
        }
        return ret;
    }

    /**
     * Returns true only after getNextEntry reports no more entries. Any exception, including the
     * "../" check, returns false. A write failure inside one entry is logged and returns false.
     */
    private static boolean unzipWithZipInputStream(String zipPath, String destFolder) {
        // The target folder is created up front so that top-level entries have a parent directory
        // even when the archive has no directory entries.
        File targetFolder = new File(destFolder + File.separator);
        if (!targetFolder.exists()) {
            targetFolder.mkdirs();
        }
        ZipInputStream zipInputStream = null;
        // This value is never changed, so the catch below returns false.
        boolean willReturn = false;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            byte[] data = new byte[8192];
            while (true) {
                // Returns null once the archive has no more entries, which is the only path that
                // returns true.
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry != null) {
                    String entryName = zipEntry.getName();
                    if (entryName.contains("../")) {
                        CommonLog.LOG.w(TAG, "unsecurity zipfile!! please check is valid!!");
                        throw new Exception("unsecurity zipfile!! please check is valid!!");
                    } else if (zipEntry.isDirectory()) {
                        // Directory entries only create folders; nested file entries also create
                        // any missing parent folders themselves, so archives without directory
                        // entries still extract.
                        File dir = new File(destFolder + File.separator + zipEntry.getName());
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                    } else {
                        String entryFileName = destFolder + File.separator + entryName;
                        File targetFile = new File(entryFileName);
                        if (!targetFile.exists()) {
                            File fileDir = targetFile.getParentFile();
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }
                        }
                        BufferedOutputStream bufferedOutputStream = null;
                        try {
                            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile),
                                    16384);
                            while (true) {
                                // read returns -1 at the end of the current entry, not of the
                                // archive; the next getNextEntry call then moves on to the
                                // following entry.
                                int count = zipInputStream.read(data, 0, data.length);
                                if (count != -1) {
                                    bufferedOutputStream.write(data, 0, count);
                                } else {
                                    // Buffered bytes are flushed explicitly before the finally
                                    // block closes the file.
                                    bufferedOutputStream.flush();
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                            CommonLog.LOG.e(TAG, "unzipToFolderByZipInputStream", e);
                            // Returning here still runs both finally blocks, so the file stream
                            // and then the ZipInputStream are closed.
                            return false;
                        } finally {
                            IoUtils.closeQuietly(bufferedOutputStream);
                        }
                    }
                } else {
                    CommonLog.LOG.i(TAG,
                            String.format("successfully unzip file: %s to folder: %s", new Object[]{zipPath, destFolder + File.separator}));
                    return true;
                }
            }
        } catch (Exception e) {
            CommonLog.LOG.e(TAG, String.format("unzip failed form file: %s to folder: %s ", new Object[]{zipPath, destFolder + File.separator}),
                    e);
            return willReturn;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception closeEx) {
                    CommonLog.LOG.e(TAG, "try to close ZipInputStream failed", closeEx);
                }
            }
        }
    }

    /**
     * Produces zlib-format output at the Deflater's default level; decompress reverses it.
     */
    public static byte[] compress(byte[] content) {
        if (content == null) {
            return null;
        }
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(content);
        // finish tells the Deflater that all input has been given, so deflate can write the end of
        // the stream and finished() eventually becomes true.
        compresser.finish();
        // The initial capacity equals the input length; the stream grows if the compressed form is
        // larger, as it can be for very small or incompressible input.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(content.length);
        byte[] result = null;
        try {
            byte[] buffer = new byte[1024];
            while (!compresser.finished()) {
                // deflate returns the number of bytes placed in buffer, at most 1024 per round;
                // for example, 2500 compressed bytes arrive as 1024, 1024 and 452.
                bos.write(buffer, 0, compresser.deflate(buffer));
            }
            result = bos.toByteArray();
            try {
                bos.close();
            } catch (IOException ioEx3) {
                CommonLog.LOG.e(TAG, "close fail", ioEx3);
            }
        } catch (Exception ex) {
            CommonLog.LOG.e(TAG, "compress fail", ex);
            try {
                bos.close();
            } catch (IOException ioEx2) {
                CommonLog.LOG.e(TAG, "close fail", ioEx2);
            }
        } catch (OutOfMemoryError err) {
            CommonLog.LOG.e(TAG, "compress out of memory", err);
            try {
                bos.close();
            } catch (IOException ioEx) {
                CommonLog.LOG.e(TAG, "close fail", ioEx);
            }
        } catch (Throwable t) {
            try {
                bos.close();
            } catch (IOException ioEx4) {
                CommonLog.LOG.e(TAG, "close fail", ioEx4);
            }
            // Only a Throwable that is neither an Exception nor an OutOfMemoryError reaches here,
            // and it is rethrown after the stream is closed.
            throw t;
        }
        // end releases the Deflater's native memory; it is reached after a success and after a
        // caught Exception or OutOfMemoryError, which leave result null.
        compresser.end();
        return result;
    }

    /**
     * Expects zlib-format input such as the output of compress; the output buffer starts at the
     * input length and grows as needed.
     */
    public static byte[] decompress(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(bytes);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length);
        byte[] result = null;
        try {
            byte[] buffer = new byte[1024];
            while (!decompresser.finished()) {
                // inflate returns 0 when it needs more input or a preset dictionary; without the
                // break the loop would never end on truncated input, and the bytes inflated so far
                // are returned.
                int count = decompresser.inflate(buffer);
                if (count > 0) {
                    bos.write(buffer, 0, count);
                } else {
                    CommonLog.LOG.w(TAG, "[decompress] inflate return: " + count);
                    break;
                }
            }
            // A DataFormatException from corrupt input is caught below and leaves result null.
            result = bos.toByteArray();
            try {
                bos.close();
            } catch (IOException ioEx3) {
                CommonLog.LOG.e(TAG, "close fail", ioEx3);
            }
        } catch (Exception ex) {
            CommonLog.LOG.e(TAG, "decompress fail", ex);
            try {
                bos.close();
            } catch (IOException ioEx2) {
                CommonLog.LOG.e(TAG, "close fail", ioEx2);
            }
        } catch (OutOfMemoryError err) {
            CommonLog.LOG.e(TAG, "decompress out of memory", err);
            try {
                bos.close();
            } catch (IOException ioEx) {
                CommonLog.LOG.e(TAG, "close fail", ioEx);
            }
        } catch (Throwable t) {
            try {
                bos.close();
            } catch (IOException ioEx4) {
                CommonLog.LOG.e(TAG, "close fail", ioEx4);
            }
            throw t;
        }
        decompresser.end();
        return result;
    }

    public static byte[] gzipCompress(byte[] bytes) {
        // Empty input returns null here, while gzipDecompress returns empty input unchanged.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        ByteArrayInputStream bis = null;
        ByteArrayOutputStream bos = null;
        GZIPOutputStream out = null;
        try {
            bis = new ByteArrayInputStream(bytes);
            bos = new ByteArrayOutputStream();
            out = new GZIPOutputStream(bos);
            byte[] buf = new byte[8192];
            while (true) {
                int r = bis.read(buf, 0, buf.length);
                if (r == -1) {
                    break;
                }
                out.write(buf, 0, r);
            }
            // finish writes the remaining deflated data and the gzip trailer into bos; reading the
            // bytes before this would give an incomplete stream.
            out.finish();
            byte[] result = bos.toByteArray();
            bos.flush();
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        } catch (Exception e) {
            CommonLog.LOG.e(TAG, e);
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException closeEx) {
                    closeEx.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException closeEx) {
                    closeEx.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeEx) {
                    closeEx.printStackTrace();
                }
            }
            // Any Exception yields null after all three streams are closed.
            return null;
        } catch (Throwable t) {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException closeEx) {
                    closeEx.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException closeEx) {
                    closeEx.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeEx) {
                    closeEx.printStackTrace();
                }
            }
            throw t;
        }
    }

    /**
     * Null or empty input is returned as given, not converted to null.
     */
    public static byte[] gzipDecompress(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return bytes;
        }
        GZIPInputStream unzip = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            unzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
            byte[] buffer = new byte[1024];
            while (true) {
                // Here offset holds the number of decompressed bytes read into buffer, and a
                // negative value marks the end of the gzip stream.
                int offset = unzip.read(buffer);
                if (offset < 0) {
                    break;
                }
                out.write(buffer, 0, offset);
            }
            byte[] byteArray = out.toByteArray();
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(unzip);
            return byteArray;
        } catch (Exception e) {
            e.printStackTrace();
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(unzip);
        } catch (Throwable t) {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(unzip);
            throw t;
        }
        // Reached only after an Exception was caught above, for example an IOException from input
        // that is not valid gzip.
        return null;
    }
}

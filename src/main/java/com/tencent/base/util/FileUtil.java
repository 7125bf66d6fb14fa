/*
 * Static file helpers for byte copying, recursive deletion, zipping files or directory trees, and
 * extracting zip or jar archives. Each copy loop streams through a fixed byte buffer until read
 * returns -1, and zip passes one shared buffer down through recursive addToZip calls. copyFile,
 * zip and both extractors catch IOException and return false, possibly leaving partial output
 * behind, while addToZip throws so that zip can abort. Both extractors skip entries whose names
 * contain ../ or whose canonical path falls outside the destination, as checked by isInsideDir.
 */
package com.tencent.base.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    public static final int BUFFER_SIZE = 4096;
    public static final int DEFAULT_BUFFER_SIZE = 4096;
    public static final String ZIP_SUFFIX = ".zip";

    /**
     * Overwrites destFile with sourceFile's bytes. Returns true only after a full copy and flush,
     * and false on any IOException, in which case destFile may hold a partial copy.
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        boolean result = false;
        FileInputStream fis = null;
        BufferedOutputStream bos = null;
        try {
            fis = new FileInputStream(sourceFile);
            bos = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while (true) {
                count = fis.read(buffer);
                if (-1 != count) {
                    bos.write(buffer, 0, count);
                } else {
                    break;
                }
            }
            bos.flush();
            result = true;
        } catch (IOException e) {
        } finally {
            // Both streams are closed in finally, so the files are released even when a read or
            // write fails.
            IoUtil.close(bos);
            IoUtil.close(fis);
        }
        return result;
    }

    public static void delete(File file) {
        deleteRecursive(file, false);
    }

    /**
     * With keepDir true the flag is passed to every nested call, so all files are removed but the
     * whole directory tree, root included, stays in place.
     */
    public static void deleteRecursive(File file, boolean keepDir) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] files = file.listFiles();
        // listFiles returns null for an unreadable directory or an I/O error, and the directory
        // and its contents are then left untouched.
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteRecursive(f, keepDir);
        }
        if (!keepDir) {
            file.delete();
        }
    }

    /**
     * Unlike deleteRecursive, this reports whether the given path itself was removed. A child that
     * can't be deleted keeps its parent non-empty, so the final directory delete returns false.
     */
    public static boolean forceDelete(File file) {

        if (file == null) {
            return false;
        }

        if (file.isFile()) {
            if (!file.delete()) {

                // Deletion is scheduled for JVM exit as a fallback, but the call still reports
                // false.
                file.deleteOnExit();

                return false;
            }
            return true;
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    forceDelete(child);
                }
            }

            return file.delete();
        }
        // Reached for a missing path, or for one that is neither a regular file nor a directory.
        return false;
    }

    /**
     * Truncates targetFile and adds each source at the archive root under its own name; a
     * directory becomes entries prefixed with its name. Two sources with the same name make
     * ZipOutputStream throw a duplicate-entry ZipException, which ends in false.
     */
    public static boolean zip(File[] sourceFiles, File targetFile) {
        if (sourceFiles == null || sourceFiles.length < 1 || targetFile == null) {
            return false;
        }
        ZipOutputStream out = null;
        boolean result = false;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile, false)));
            for (File file : sourceFiles) {
                addToZip(out, file, null, buffer);
            }
            out.flush();
            out.closeEntry(); // flush() does NOT call closeEntry() of ZipOutputStream
            result = true;
        } catch (IOException e) {
        } finally {
            IoUtil.close(out);
        }
        return result;
    }

    public static boolean zipFile(File sourceFile, File targetFile) {
        File[] zippedFiles = new File[] { sourceFile };

        return zip(zippedFiles, targetFile);
    }

    /**
     * Extracts every accepted entry under destDir, creating directories as needed. Returns false
     * for a null, empty or unreadable archive, or on any IOException part way through, leaving
     * files already written in place.
     */
    public static boolean unzip(File zipFile, File destDir) {
        if (zipFile == null || zipFile.length() < 1 || !zipFile.canRead()) {
            return false;
        }
        boolean result = false;
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        byte[] buffer = new byte[8192];
        ZipInputStream zis = null;
        BufferedOutputStream out = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String entryName = entry.getName();
                if (entryName.contains("../")) { // filter the possible invalid archive
                    continue;
                }
                // Canonical paths resolve dot segments and symbolic links, so this check catches
                // escapes that the plain ../ text test misses.
                File targetFile = new File(destDir, entryName);
                if (!isInsideDir(destDir, targetFile)) { // entry must stay inside destDir
                    continue;
                }
                // Prints each accepted entry name to standard output.
                System.out.println(entryName);
                if (entry.isDirectory()) {
                    targetFile.mkdirs();
                } else {
                    // A file entry may come before any entry for its directory, so the parent
                    // chain is created for every file.
                    targetFile.getParentFile().mkdirs();
                    out = new BufferedOutputStream(new FileOutputStream(targetFile));
                    int count;
                    while (true) {
                        count = zis.read(buffer, 0, buffer.length);
                        if (-1 != count) {
                            out.write(buffer, 0, count);
                        } else {
                            break;
                        }
                    }
                    out.flush();
                    // Closed per entry, so each extracted file is complete before the next entry
                    // opens a new stream.
                    out.close();
                }
            }
            zis.closeEntry();
            zis.close();
            result = true;
        } catch (IOException e) {
        } finally {
            IoUtil.close(out);
            IoUtil.close(zis);
        }
        return result;
    }

    /**
     * Writes a file as one entry, or recurses into a directory, adding each child under path plus
     * separator plus the directory's name. For example, a null path and a directory logs holding
     * a.txt give the entry logs, separator, a.txt. Empty directories add no entry. Null arguments
     * or a missing file throw, so the caller's whole zip fails.
     */
    public static void addToZip(ZipOutputStream out, File file, String path, byte[] buffer) throws IOException {
        if (out == null || file == null) {
            throw new IOException("I/O Object got NullPointerException");
        }
        if (!file.exists()) {
            throw new FileNotFoundException("Target File is missing");
        }
        String filename;
        if (TextUtil.isEmpty(path)) {
            filename = file.getName();
        } else {
            filename = path + File.separator + file.getName();
        }
        if (file.isFile()) {
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                // putNextEntry closes any entry still open, which is why no file's entry is closed
                // here and zip closes only the last one.
                out.putNextEntry(new ZipEntry(filename));
                int count;
                while (true) {
                    count = bis.read(buffer, 0, buffer.length);
                    if (-1 != count) {
                        out.write(buffer, 0, count);
                    } else {
                        break;
                    }
                }
                IoUtil.close(bis);
            } catch (IOException e) {
                // The input is closed before rethrowing, so the failure still reaches zip.
                IoUtil.close(bis);
                throw e;
            }
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File sub : files) {
                addToZip(out, sub, filename, buffer);
            }
        }
    }

    /**
     * The separator is appended before the prefix test so that sibling names don't pass: with dir
     * /data/out, the path /data/outside/x starts with /data/out but not with /data/out/. A target
     * equal to dir itself is accepted.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Same flow and return rules as unzip, but reads through JarInputStream, which takes a leading
     * manifest as metadata instead of returning it as an entry, so that manifest is not written
     * out.
     */
    public static boolean extractJar(File jarFile, File destDir) {
        if (jarFile == null || jarFile.length() < 1 || !jarFile.canRead()) {
            return false;
        }
        boolean result = false;
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        byte[] buffer = new byte[8192];
        JarInputStream jis = null;
        BufferedOutputStream out = null;
        try {
            jis = new JarInputStream(new FileInputStream(jarFile));
            JarEntry entry;
            while ((entry = jis.getNextJarEntry()) != null) {
                if (entry.getName().contains("../")) { // filter the possible invalid archive
                    continue;
                }
                File entryFile = new File(destDir, entry.getName());
                if (!isInsideDir(destDir, entryFile)) { // entry must stay inside destDir
                    continue;
                }
                System.out.println(entry.getName());
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    entryFile.getParentFile().mkdirs();
                    out = new BufferedOutputStream(new FileOutputStream(entryFile));
                    int count;
                    while ((count = jis.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.flush();
                    out.close();
                }
            }
            jis.closeEntry();
            jis.close();
            result = true;
        } catch (IOException e) {
        } finally {
            IoUtil.close(out);
            IoUtil.close(jis);
        }
        return result;
    }
}

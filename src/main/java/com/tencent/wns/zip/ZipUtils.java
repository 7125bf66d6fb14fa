package com.tencent.wns.zip;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Minimal ZIP compression byte array utils (Kept the array at most 2k length)
 *
 */
public class ZipUtils {
	/**
	 * ZIP compress buffer
	 */
	private final static int BUFFER_SIZE = 2048;

	/**
	 * compress files in given list of file paths and write to outputstream
	 * 
	 * @param paths
	 *            the paths of file to be compressed
	 * @param out
	 *            FileOutputStream
	 * @throws IOException
	 */
	public static void compressFiles(String paths[], FileOutputStream out)
			throws IOException {
		int i;
		BufferedInputStream origin = null;

		// The zip stream wraps the caller's stream, so closing it also closes out. Do not write to
		// out after this method returns.
		ZipOutputStream zipOutputStream = new ZipOutputStream(
				new BufferedOutputStream(out));
		try {
			byte data[] = new byte[BUFFER_SIZE];

			// paths must not be null. An empty array produces an archive with no entries.
			for (i = 0; i < paths.length; i++) {
				Log.v("Compress", "Adding: " + paths[i]);
				FileInputStream fileInputStream = new FileInputStream(paths[i]);
				origin = new BufferedInputStream(fileInputStream, BUFFER_SIZE);

				// Entry names drop the directory part, so "a/b/net.txt" is stored as "net.txt". A
				// path with no '/' keeps its whole name. Two paths with the same file name fail at
				// putNextEntry.
				ZipEntry zipEntry = new ZipEntry(paths[i].substring(paths[i]
						.lastIndexOf("/") + 1));
				zipOutputStream.putNextEntry(zipEntry);
				int count;
				while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
					zipOutputStream.write(data, 0, count);
				}

				origin.close();
			}

			// Closing finishes the archive by writing its trailing directory. Without it, the
			// output cannot be read as a zip.
			zipOutputStream.close();
		} catch (IOException e) {
			// the streams are closed, then the error is passed on
			try {
				// origin points at the most recently opened file; the loop has already closed
				// earlier ones.
				if (origin != null)
					origin.close();
				zipOutputStream.close();
			} catch (IOException ex) {
			}
			throw e;
		}
	}

	/**
	 * compress files in given list of file paths and write to file name
	 * 
	 * @param paths
	 *            the paths of file to be compressed
	 * @param saveFileName
	 *            the name of zip file to save
	 * @throws IOException
	 */
	public static void compressPaths(String paths[], String saveFileName)
			throws IOException {
		// The target file is created or truncated before any compression starts.
		FileOutputStream outputStream = new FileOutputStream(saveFileName);
		compressFiles(paths, outputStream);
	}

	/**
	 * compress data and write back to file output stream
	 * 
	 * @param data
	 *            the data to be compressed
	 * @param saveFileName
	 *            the zip file name to save
	 * @param logFileName
	 *            the name of data
	 * @throws IOException
	 */
	public static void saveLogZip(byte[] data, String saveFileName,
			String logFileName) throws IOException {
		// The target file is created or truncated here, even if writing the entry fails later.
		FileOutputStream out = new FileOutputStream(saveFileName);

		writeLogEntry(data, out, logFileName);
	}

	/**
	 * compress data and write to file output stream, append .log to name of
	 * data
	 * 
	 * @param data
	 *            the data to be compressed
	 * @param out
	 *            FileOutputStream
	 * @param logFileName
	 *            the name of data
	 * @throws IOException
	 */
	public static void writeLogEntry(byte[] data, FileOutputStream out,
			String logFileName) throws IOException {
		ZipOutputStream zipOutputStream = new ZipOutputStream(
				new BufferedOutputStream(out));
		try {

			// ".log" is always appended, so "net" becomes the entry "net.log".
			ZipEntry zipEntry = new ZipEntry(logFileName + ".log");
			zipOutputStream.putNextEntry(zipEntry);
			// data must not be null. The whole array goes into a single entry.
			zipOutputStream.write(data, 0, data.length);
			zipOutputStream.close();

		} catch (IOException ex) {
			zipOutputStream.close();
			throw ex;
		}
	}

}

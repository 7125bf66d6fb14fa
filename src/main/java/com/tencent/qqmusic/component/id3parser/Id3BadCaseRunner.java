/*
 * Walks a fixed directory tree depth first with logging turned on, parses every regular file with
 * one shared Id3Parser, and prints each path and its tag between banner lines.
 */
package com.tencent.qqmusic.component.id3parser;

import java.io.File;

public class Id3BadCaseRunner {
	
	private static final String SCAN_DIR = "F:\\id3badcase\\mp3";
	
	private static final Id3Parser PARSER = new Id3Parser();
	
	public static void main(String[] args) {
		System.out.println();
		Id3Log.LOG.setEnabled(true);
		
		scanFile(new File(SCAN_DIR));
	}
	
	private static void scanFile(File file) {
		if (file == null) {
			return;
		}
		
		if (file.isFile()) {
			System.out.println("========================="+file.getAbsolutePath()+"========================");
			Id3Tag metaData = PARSER.parseFile(file.getAbsolutePath());
			System.out.println("metaData="+metaData);
			System.out.println("================================================================================================");
		} else {
			// listFiles returns null when the entry can't be listed, and such entries are skipped.
			File[] files = file.listFiles();
			if (files == null) {
				return;
			}
			for (File file2 : files) {
				scanFile(file2);
			}
		}
	}
}

/*
 * Picks an audio format from the path's extension alone, compared without regard to case; a
 * missing or unlisted extension gives UNKNOWN.
 */
package com.tencent.qqmusic.component.id3parser;

public class FormatDetector {

	public static Format detectFormat(String path) {
		String suffix = getFileExtension(path);
		if (Id3Utils.isEmpty(suffix)) {
			return Format.UNKNOWN;
		} else if ("mp3".equalsIgnoreCase(suffix)) {
			return Format.MP3;
		} else if ("m4a".equalsIgnoreCase(suffix)) {
			return Format.M4A;
		} else if ("flac".equalsIgnoreCase(suffix)) {
			return Format.FLAC;
		} else if ("wav".equalsIgnoreCase(suffix)) {
			return Format.WAV;
		} else if ("wma".equalsIgnoreCase(suffix)) {
			return Format.WMA;
		} else if ("ogg".equalsIgnoreCase(suffix)) {
			return Format.OGG;
		} else if ("ape".equalsIgnoreCase(suffix)) {
			return Format.APE;
		} else {
			return Format.UNKNOWN;
		}
	}
	
	private static String getFileExtension(String fileName) {
	    // Takes the last dot anywhere in the path, so a dot in a directory name with none in the
	    // file name yields a suffix containing a slash, which maps to UNKNOWN; a trailing dot
	    // yields "".
	    int dotPos = fileName.lastIndexOf(".");
	    if (dotPos > -1) {
	      return fileName.substring(dotPos + 1);
	    } else {
	      return null;
	    }
	}
}

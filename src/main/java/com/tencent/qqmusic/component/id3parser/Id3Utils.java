/*
 * Static helpers for the parser: a null-or-empty test, a file-name stem, a title overlap score, an
 * index letter, and close methods that log failures instead of throwing.
 */
package com.tencent.qqmusic.component.id3parser;

import com.tencent.qqmusic.component.id3parser.datasource.DataSource;
import java.io.Closeable;
import java.util.regex.Pattern;

public class Id3Utils {

  private static final String TAG = "Utils";

  public static final String SEPARATOR = "/";

  public static boolean isEmpty(String str) {
    return str == null || str.length() == 0;
  }
  
  /**
   * @return the file name of the path without its extension, or "" if there is none
   */
  public static String getFileNameWithoutExtension(String filePath) {
    if (filePath != null) {
      // Only "/" is treated as a separator; with none, index is -1 and the whole string is used. A
      // path ending in "/" and the empty string both return "".
      int index = filePath.lastIndexOf(SEPARATOR);
      if (index >= filePath.length() - 1) {
        return "";
      }
      String fileName = filePath.substring(index + 1);
      int dotIndex = fileName.lastIndexOf(".");
      // A dot at position 0 is kept, so ".mp3" stays ".mp3", while "dir/song.v2.mp3" gives
      // "song.v2".
      if (dotIndex > 0) {
        return fileName.substring(0, dotIndex);
      } else {
        return fileName;
      }
    } else {
      return "";
    }
  }

  /*
   * 计算歌曲的相似度
   * 
   * @return 返回百分比
   */
  public static int similarity(String basicTitle, String otherTitle) {
    // Scores how many characters of otherTitle occur anywhere in basicTitle after lowercasing, as
    // a share of both lengths. ASCII 32 to 47 and 58 to 64 in otherTitle are not counted and
    // shorten its length, while digits and basicTitle's characters are all kept. Example: "abc"
    // and "ab!" give same 2 and 200 / (3 + 2) = 40.
    if (basicTitle == null || basicTitle.length() == 0 || otherTitle == null || otherTitle.length() == 0) {
      return 0;
    }
    String one = basicTitle.toLowerCase();
    String another = otherTitle.toLowerCase();
    int oneSize = one.length();
    int oneLen = another.length();
    int same = 0;
    for (int i = 0; i < another.length(); i++) {
      if (another.charAt(i) >= 32 && another.charAt(i) <= 47 || another.charAt(i) >= 58 && another.charAt(i) <= 64) {
        oneLen--;
        /* 标点 */
      } else {
        if (one.indexOf(another.charAt(i)) >= 0) {
          same++;
        }
      }
    }
    return (same * 100) / (oneSize + oneLen);
  }

  public static String firstLetter(String string) {
    if (string == null) {
      return "#";
    }
    if (string.trim().length() == 0) {
      return "#";
    }
    // Returns the first non-blank character upper-cased when it is an ASCII letter, and "#"
    // otherwise: " beat" gives "B" and "1abc" gives "#".
    char letter = string.trim().substring(0, 1).charAt(0);
    Pattern pattern = Pattern.compile("^[A-Za-z]+$");
    if (pattern.matcher(letter + "").matches()) {
      return (letter + "").toUpperCase();
    }
    return "#";
  }

  /**
   * safe close the data source
   *
   * @param ds the data source need to be closed which also can be null
   */
  public static void closeQuietly(DataSource... ds) {
    // Each source is closed in turn; a failure is logged and the loop goes on to the rest.
    for (DataSource dataSource : ds) {
      if (dataSource != null) {
        try {
          dataSource.close();
        } catch (Throwable e) {
          Id3Log.LOG.error(TAG, "[safeClose] failed.", e);
        }
      }
    }
  }

  public static void closeQuietly(Closeable... closeables) {
    for (Closeable closeable : closeables) {
      if (closeable != null) {
        try {
          closeable.close();
        } catch (Throwable e) {
          Id3Log.LOG.error(TAG, "[safeClose] failed.", e);
        }
      }
    }
  }
}

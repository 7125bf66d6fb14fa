/*
 * Chooses a charset name for ID3 tag bytes using ICU4J's CharsetDetector, whose confidence runs
 * from 0 to 100. All calls share one static detector, and each call replaces its text through
 * setText before detect or detectAll. detectCharset judges one byte array alone. detectSongCharset
 * weighs the title against the album, artist and file-name tags in stages: exact 100-confidence
 * matches first, then Chinese-language votes, then file-name overlap via fileNameInAllTags, then
 * pairwise agreement via pickConsensusCharset. The logging helpers print a tag decoded under
 * several charsets.
 */
package com.tencent.qqmusic.component.id3parser.charset;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.tencent.qqmusic.component.id3parser.Id3Log;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class EncodingDetector {
    private static final String TAG = "EncodingDetector";
    /**
     * Matches bracketed runs of lowercase letters and the digits 1 to 9, such as "[hq]". These are
     * removed from file names before splitting at '-'.
     */
    private static Pattern compile;
    private static final CharsetDetector detector;

    static {
        detector = new CharsetDetector();
        compile = Pattern.compile("\\[[a-z1-9]+\\]");
    }

    /**
     * Returns the ICU name only at confidence 70 or more. Below that, for null input, or when no
     * match is found, it returns "unicode".
     */
    public static String detectCharset(byte[] byteArray, String songPath) {
        String javaName = "unicode";
        if (byteArray != null) {
            CharsetMatch charSet = detectWithIcu(byteArray);
            if (charSet != null && charSet.getConfidence() >= 70) {
                javaName = charSet.getName();
            }
        } else {
            Id3Log.LOG.print(TAG, new StringBuilder().append("fileName: ").append(songPath).append(" byte[] is null!!!").toString());
        }
        return javaName;
    }

    /**
     * Returns "" for an unsupported charset name, so the log line still gets a value.
     */
    private static String decodeBytes(byte[] data, String charset) {
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * An empty array also counts as all zero, so detectWithIcu returns null for it.
     */
    private static boolean isAllZero(byte[] data) {
        for (byte b : data) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when title is null or when no stage decides. artistCharset is detected from the
     * album bytes and albumCharset from the artist bytes. So the 100-confidence shortcuts below
     * check album, then file name, then artist.
     */
    public static String detectSongCharset(byte[] title, byte[] album, byte[] artist, byte[] fileName, String songPath) {
        String detectedCharset = null;
        if (title != null) {
            CharsetMatch titleCharset = detectWithIcu(title);
            CharsetMatch artistCharset = detectWithIcu(album);
            CharsetMatch albumCharset = detectWithIcu(artist);
            CharsetMatch charsetMatch = detectWithIcu(fileName);
            if (!(artistCharset == null || artistCharset.getConfidence() != 100)) {
                return artistCharset.getName();
            }
            if (!(charsetMatch == null || charsetMatch.getConfidence() != 100)) {
                return charsetMatch.getName();
            }
            if (!(albumCharset == null || albumCharset.getConfidence() != 100)) {
                return albumCharset.getName();
            }
            // The title alone decides at confidence 70 or more. From 10 to 69, a Chinese-language
            // guess maps to "GBK".
            String charset = null;
            if (titleCharset != null) {
                int confidence = titleCharset.getConfidence();
                if (confidence >= 70) {
                    Id3Log.LOG.print(TAG, new StringBuilder().append("confidence >=70 :").append(titleCharset.getName()).append(" ").append(songPath).toString());
                    charset = titleCharset.getName();
                } else if (confidence >= 10 && "zh".equals(titleCharset.getLanguage())) {
                    charset = "GBK";
                }
            }
            if (charset != null) {
                detectedCharset = charset;
            } else {
                String guessCharset;
                int bigCharsetCount;
                int gbkCharsetCount;
                int charsetScore;
                int bigScore;
                int gbkScore;
                int testconfi;
                // Each of the other three matches with confidence above 10 and language "zh" casts
                // a GBK vote and adds its confidence to the running sum. A Big5 name also casts a
                // Big5 vote. guessCharset becomes "GBK" on the first such vote.
                if (artistCharset != null && artistCharset.getConfidence() > 10 && "zh".equals(artistCharset.getLanguage())) {
                    bigCharsetCount = 0;
                    gbkCharsetCount = 1;
                    guessCharset = "GBK";
                    charsetScore = artistCharset.getConfidence();
                    if ("Big5".equals(artistCharset.getName())) {
                        bigCharsetCount = 1;
                    }
                } else {
                    bigCharsetCount = 0;
                    gbkCharsetCount = 0;
                    charsetScore = 0;
                    guessCharset = charset;
                }
                if (albumCharset != null && albumCharset.getConfidence() > 10 && "zh".equals(albumCharset.getLanguage())) {
                    bigScore = bigCharsetCount;
                    gbkScore = gbkCharsetCount + 1;
                    testconfi = charsetScore + albumCharset.getConfidence();
                    guessCharset = "GBK";
                    if ("Big5".equals(albumCharset.getName())) {
                        bigScore = bigCharsetCount + 1;
                    }
                } else {
                    bigScore = bigCharsetCount;
                    gbkScore = gbkCharsetCount;
                    testconfi = charsetScore;
                }
                if (charsetMatch != null && charsetMatch.getConfidence() > 10 && "zh".equals(charsetMatch.getLanguage())) {
                    guessCharset = "GBK";
                    gbkScore++;
                    testconfi += charsetMatch.getConfidence();
                    if ("Big5".equals(charsetMatch.getName())) {
                        bigScore++;
                    }
                }
                // Three Big5 votes give "Big5" before GBK is considered. Three zh votes with a
                // confidence sum of at least 30, e.g. 15 + 12 + 20 = 47, give "GBK".
                if (bigScore >= 3) {
                    detectedCharset = "Big5";
                } else if (gbkScore >= 3 && testconfi >= 30) {
                    detectedCharset = guessCharset;
                }
                // Last resorts, in order: a file-name part found in all three tags means "GBK";
                // otherwise a pairwise agreement among all four matches.
                if (detectedCharset == null && fileNameInAllTags(album, artist, fileName, songPath)) {
                    detectedCharset = "GBK";
                }
                if (detectedCharset == null) {
                    charset = pickConsensusCharset(titleCharset, artistCharset, albumCharset, charsetMatch);
                    if (charset != null) {
                        detectedCharset = charset;
                    }
                }
            }
        } else {
            Id3Log.LOG.print(TAG, new StringBuilder().append("song: ").append(songPath).append(" byte[] is null!!!").toString());
        }
        return detectedCharset;
    }

    private static void logTagCharsets(String songPath, CharsetMatch titleCharset, CharsetMatch artistCharset, CharsetMatch albumCharset, byte[] title, byte[] album, byte[] artist) {
        logDecodeGuesses(songPath, titleCharset, title, "title");
        logDecodeGuesses(songPath, albumCharset, album, "album");
        logDecodeGuesses(songPath, artistCharset, artist, "artist");
    }

    // True if a part of the file name (split at '-') appears in all three tags decoded as GBK.
    private static boolean fileNameInAllTags(byte[] album, byte[] artist, byte[] fileName, String songPath) {
        try {
            // Takes the text between the last '/' and the last '.'. A path whose last segment has
            // no '.' makes substring throw, which is caught, logged and gives false.
            String name = songPath.substring(songPath.lastIndexOf("/") + 1, songPath.lastIndexOf("."));
            Pattern pattern = compile;
            String[] fileNameArr = pattern.matcher(name).replaceAll("").split("-");
            if (fileNameArr.length > 0) {
                for (String str : fileNameArr) {
                    String trimstr = str.trim();
                    // Parts of one character or less are skipped. For example, "/x/Singer -
                    // Song[hq].mp3" gives "Singer" and "Song" after trimming. A match needs one of
                    // them inside the album, file-name and artist bytes, each decoded as GBK.
                    if (trimstr.length() > 1 && album != null && new String(album, "GBK").contains(trimstr) && fileName != null && new String(fileName, "GBK").contains(trimstr) && artist != null && new String(artist, "GBK").contains(trimstr)) {
                        return true;
                    }
                }
            }
        } catch (Throwable th) {
            Id3Log.LOG.print(TAG, th);
        }
        return false;
    }

    // True if a part of the file name (split at '-') appears in any of the three tags decoded as GBK.
    private static boolean fileNameInAnyTag(byte[] album, byte[] fileName, byte[] artist, String songPath) {
        // Parses the file name the same way as fileNameInAllTags, but one tag containing a part is
        // enough. Its parameters come in the order album, fileName, artist.
        try {
            String name = songPath.substring(songPath.lastIndexOf("/") + 1, songPath.lastIndexOf("."));
            Pattern pattern = compile;
            String[] fileNameArr = pattern.matcher(name).replaceAll("").split("-");
            if (fileNameArr.length > 0) {
                try {
                    for (String str : fileNameArr) {
                        String trimstr = str.trim();
                        if (trimstr.length() > 1 && ((album != null && new String(album, "GBK").contains(trimstr)) || ((artist != null && new String(artist, "GBK").contains(trimstr)) || (fileName != null && new String(fileName, "GBK").contains(trimstr))))) {
                            return true;
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return false;
    }

    // Returns a charset that at least two matches agree on, if the summed confidence is high enough.
    private static String pickConsensusCharset(CharsetMatch title, CharsetMatch artist, CharsetMatch album, CharsetMatch fileName) {
        if (title == null || artist == null || album == null || fileName == null) {
            return null;
        }
        // Counts matching names over the six pairs of the four matches; once the count reaches 2,
        // consensus takes the name of the latest matching pair. Title and artist GBK with album
        // and fileName Big5 count 2 and yield Big5. Title, artist and album GBK with fileName Big5
        // count 3 and yield GBK.
        int agreementScore = 0;
        String consensus = null;
        if (title.getName().equals(artist.getName())) {
            agreementScore = 1;
        }
        if (title.getName().equals(album.getName())) {
            agreementScore++;
            if (agreementScore == 2) {
                consensus = title.getName();
            }
        }
        if (title.getName().equals(fileName.getName())) {
            agreementScore++;
            if (agreementScore >= 2) {
                consensus = title.getName();
            }
        }
        if (artist.getName().equals(album.getName())) {
            agreementScore++;
            if (agreementScore >= 2) {
                consensus = artist.getName();
            }
        }
        if (artist.getName().equals(fileName.getName())) {
            agreementScore++;
            if (agreementScore >= 2) {
                consensus = artist.getName();
            }
        }
        if (album.getName().equals(fileName.getName())) {
            agreementScore++;
            if (agreementScore >= 2) {
                consensus = album.getName();
            }
        }
        // The four confidences must also total at least 100, e.g. 30 + 25 + 25 + 20.
        if (agreementScore < 2 || consensus == null || sumConfidence(title, artist, album, fileName) < 100) {
            return null;
        }
        return consensus;
    }

    /**
     * Same test as pickConsensusCharset without naming a charset: at least two matching pairs and
     * a confidence total of 100 or more.
     */
    private static boolean hasStrongConsensus(CharsetMatch title, CharsetMatch artist, CharsetMatch album, CharsetMatch fileName) {
        return hasAgreement(title, artist, album, fileName) && sumConfidence(title, artist, album, fileName) >= 100;
    }

    /**
     * Any null match gives 0, which fails every threshold of 100.
     */
    private static int sumConfidence(CharsetMatch title, CharsetMatch artist, CharsetMatch album, CharsetMatch fileName) {
        if (title == null || artist == null || album == null || fileName == null) {
            return 0;
        }
        return ((title.getConfidence() + artist.getConfidence()) + album.getConfidence()) + fileName.getConfidence();
    }

    private static boolean hasAgreement(CharsetMatch title, CharsetMatch artist, CharsetMatch album, CharsetMatch fileName) {
        if (title == null || artist == null || album == null || fileName == null) {
            return false;
        }
        int agreementScore = 0;
        if (title.getName().equals(artist.getName())) {
            agreementScore = 0 + 1;
        }
        if (title.getName().equals(album.getName())) {
            agreementScore++;
        }
        if (title.getName().equals(fileName.getName())) {
            agreementScore++;
        }
        if (artist.getName().equals(album.getName())) {
            agreementScore++;
        }
        if (artist.getName().equals(fileName.getName())) {
            agreementScore++;
        }
        if (album.getName().equals(fileName.getName())) {
            agreementScore++;
        }
        return agreementScore >= 2;
    }

    /**
     * Logs the match's name, language and confidence, then the tag decoded several ways. These are
     * that name, GBK, Big5, the byte-order-marked form via CharsetFallbackDecoder, UTF-8 and two
     * ISO-8859 sets. A null match logs a single line instead.
     */
    private static void logDecodeGuesses(String songPath, CharsetMatch charSet, byte[] data, String tagName) {
        if (charSet != null) {
            Id3Log.LOG.print(TAG, new StringBuilder().append(tagName).append(" ").append(songPath).append(" encode: ").append(charSet.getName()).append(" lang: ").append(charSet.getLanguage()).append(" confidence: ").append(charSet.getConfidence()).toString());
            String guessDecodeName = "";
            if (!charSet.getName().contains("IBM4")) {
                guessDecodeName = decodeBytes(data, charSet.getName());
            }
            String guessdecodeGbk = decodeBytes(data, "GBK");
            String guessdecodeBig5 = decodeBytes(data, "Big5");
            String guessdecodeUnicode = CharsetFallbackDecoder.decodeWithCharset(data, "unicode");
            Id3Log.LOG.print(TAG, new StringBuilder().append(tagName).append("  ----------guess: ").append(guessDecodeName).append(" GBK ").append(guessdecodeGbk).append(" big5 ").append(guessdecodeBig5).append(" unicode ").append(guessdecodeUnicode).append(" utf8 ").append(decodeBytes(data, "UTF-8")).append(" ISO-8859-1 ").append(decodeBytes(data, "ISO-8859-1")).append("  ISO-8859-2 ").append(decodeBytes(data, "ISO-8859-2")).toString());
            return;
        }
        Id3Log.LOG.print(TAG, new StringBuilder().append("---------------------------------- ").append(songPath).append(" match is null!!!!!\n").toString());
    }

    /**
     * Returns ICU's best match. It returns null for null, empty or all-zero input, and for any
     * exception, which is logged.
     */
    public static CharsetMatch detectWithIcu(byte[] byteData) {
        if (byteData == null || isAllZero(byteData)) {
            return null;
        }
        CharsetMatch cm = null;
        try {
            return detector.setText(byteData).detect();
        } catch (Exception e) {
            Id3Log.LOG.print(TAG, new StringBuilder().append("Exception in detectCharsetWithICU(): ").append(e).toString());
            e.printStackTrace();
            return cm;
        }
    }

    /**
     * Returns every match ICU finds, ordered by confidence, or null after logging when detection
     * throws.
     */
    public static CharsetMatch[] detectAllWithIcu(byte[] byteData) {
        CharsetMatch[] cms = null;
        try {
            return detector.setText(byteData).detectAll();
        } catch (Exception e) {
            Id3Log.LOG.print(TAG, new StringBuilder().append("Exception in detectCharsetWithICU(): ").append(e).toString());
            e.printStackTrace();
            return cms;
        }
    }
}

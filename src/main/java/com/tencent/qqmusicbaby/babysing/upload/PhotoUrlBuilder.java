/*
 * Turns a mid and a size code into a .jpg image URL. buildPicUrl asks NewPhotoUrlBuilder first,
 * which joins PHOTO_NEW_URL, a business id, a size token, a business type and the mid. If that
 * gives no URL it falls back to LegacyPhotoUrlBuilder, which nests the mid under a size directory
 * and then two one-character directories taken from the mid's last two characters. Both nested
 * builders are static helpers over fixed tables indexed by size, so calls need no order and share
 * no changing state.
 */
package com.tencent.qqmusicbaby.babysing.upload;

import android.text.TextUtils;

import com.tencent.blackkey.component.logging.Logger;

public class PhotoUrlBuilder {

    public static final String PHOTO_URL = "http://img.example/music/photo/";
    public static final String PHOTO_NEW_URL = "http://img.example/music/photo_new/";

    /**
     * Size codes are passed through unchanged as the row index of every size table below, and each
     * of those tables has exactly three rows.
     */
    public static final int SIZE_SMALL = 0;
    public static final int SIZE_MEDIUM = 1;
    public static final int SIZE_LARGE = 2;

    /**
     * Tries the new-style album URL first. It falls back to the legacy album URL only when that
     * returns null, which happens for a null or blank mid. size must be 0 to 2 (SIZE_SMALL to
     * SIZE_LARGE); any other value throws ArrayIndexOutOfBoundsException.
     */
    public static String buildPicUrl(String mid, int size){
        // A URL from the new builder is never empty when it is non-null, so this test only catches
        // its null result.
        String newUrl = NewPhotoUrlBuilder.buildAlbumPic(mid, size);
        if (TextUtils.isEmpty(newUrl)) {
            return LegacyPhotoUrlBuilder.buildAlbumPic(mid, size);
        } else {
            return newUrl;
        }
    }

    /**
     * New-style URL builder; a non-null result always starts with PHOTO_NEW_URL and ends with the
     * untrimmed mid followed by .jpg.
     */
    private static class NewPhotoUrlBuilder{
        private static final String ALBUM_BUSINESS_ID = "T001";
        private static final String SINGER_BUSINESS_ID = "T002";

        private static final String ALBUM_BUSINESS_TYPE = "M000";
        private static final String SINGER_BUSINESS_TYPE = "M000";

        /**
         * Rows are size codes and buildSingerPic reads column 1, so size 0, 1 and 2 give R150x150,
         * R300x300 and R500x500.
         */
        private static final String[][] SINGER_SIZE_TABLE = {{"R150x150", "R150x150", "R150x150"}, {"R150x150", "R300x300", "R500x500"}, {"R300x300", "R500x500", "R800x800"}};
        private static final String[][] ALBUM_SIZE_TABLE = {{"R150x150", "R150x150", "R150x150"}, {"R150x150", "R300x300", "R500x500"}, {"R300x300", "R500x500", "R800x800"}};

        private static String buildAlbumPic(String mid, int size){
            // The null test must come first because trim() on a null mid would throw; a mid of
            // only whitespace counts as blank.
            if(mid != null && !TextUtils.isEmpty(mid.trim())) {
                StringBuffer buf = new StringBuffer();
                buf.append(PHOTO_NEW_URL);
                buf.append(ALBUM_BUSINESS_ID);
                // Only column 1 of the row is read, so size alone picks it: 0 gives R150x150,
                // 1 gives R300x300, 2 gives R500x500.
                buf.append(ALBUM_SIZE_TABLE[size][1]);
                buf.append(ALBUM_BUSINESS_TYPE);
                buf.append(mid);
                buf.append(".jpg");
                return buf.toString();
            }
            return null;
        }

        private static String buildSingerPic(String mid, int size){
            if(mid != null && !TextUtils.isEmpty(mid.trim())) {
                StringBuffer buf = new StringBuffer();
                buf.append(PHOTO_NEW_URL);
                buf.append(SINGER_BUSINESS_ID);
                // Example: mid "abcd" with size 2 gives PHOTO_NEW_URL +
                // "T002R500x500M000abcd.jpg". A mid that is blank after trim returns null.
                buf.append(SINGER_SIZE_TABLE[size][1]);
                buf.append(SINGER_BUSINESS_TYPE);
                buf.append(mid);
                buf.append(".jpg");
                return buf.toString();
            }
            return null;
        }
    }

    /**
     * Legacy URL builder that files each image under the mid's second-to-last and then last
     * character, as two directory levels.
     */
    private static class LegacyPhotoUrlBuilder{
        /**
         * Read at column 1 only: size 0 gives mid_album_150/, 1 gives mid_album_300/ and 2 gives
         * mid_album_500/.
         */
        private static String[][] ALBUM_SIZE_DIRS = new String[][]{
                new String[]{"mid_album_150/", "mid_album_150/", "mid_album_150/"},
                new String[]{"mid_album_300/", "mid_album_300/", "mid_album_300/"},
                new String[]{"mid_album_300/", "mid_album_500/", "mid_album_500/"}
        };
        private static String[][] SINGER_SIZE_DIRS = new String[][]{
                new String[]{"mid_singer_150/", "mid_singer_150/", "mid_singer_150/"},
                new String[]{"mid_singer_300/", "mid_singer_300/", "mid_singer_300/"},
                new String[]{"mid_singer_300/", "mid_singer_500/", "mid_singer_500/"}
        };
        private static String buildAlbumPic(String mid, int size){
            // A null or empty mid, or one of two characters or fewer, returns null, and
            // buildPicUrl then returns that null as its own result; any longer mid has two final
            // characters for the directories.
            if (TextUtils.isEmpty(mid) || mid.length() <= 2) {
                return null;
            }

            StringBuffer buf = new StringBuffer();
            buf.append(PHOTO_URL);
            buf.append(ALBUM_SIZE_DIRS[size][1]);
            buf.append(mid.charAt(mid.length() - 2));
            buf.append("/");
            buf.append(mid.charAt(mid.length() - 1));
            buf.append("/");
            // Example: mid "abcd" with size 2 gives PHOTO_URL + "mid_album_500/c/d/abcd.jpg".
            // Every URL built here is logged.
            buf.append(mid);
            buf.append(".jpg");
            Logger.log("PhotoDomainUrlBuilder", "buildAlbumPic " + buf.toString());

            return buf.toString();

        }

        /**
         * Same steps as buildAlbumPic but with SINGER_SIZE_DIRS and its own log text: mid "abcd"
         * with size 1 gives PHOTO_URL + "mid_singer_300/c/d/abcd.jpg".
         */
        private static String buildSingerPic(String mid, int size){
            if (TextUtils.isEmpty(mid) || mid.length() <= 2) {
                return null;
            }

            StringBuffer buf = new StringBuffer();
            buf.append(PHOTO_URL);
            buf.append(SINGER_SIZE_DIRS[size][1]);
            buf.append(mid.charAt(mid.length() - 2));
            buf.append("/");
            buf.append(mid.charAt(mid.length() - 1));
            buf.append("/");
            buf.append(mid);
            buf.append(".jpg");
            Logger.log("PhotoDomainUrlBuilder", "buildSingerPic " + buf.toString());

            return buf.toString();
        }
    }
}

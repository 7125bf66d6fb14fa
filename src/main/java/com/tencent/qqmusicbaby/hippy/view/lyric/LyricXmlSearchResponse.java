package com.tencent.qqmusicbaby.hippy.view.lyric;

/**
 * The lyric server's answer for one song, as SimpleLyricLoader fills it: the lyric texts as they
 * came (still encrypted) and the timestamps sent with them.
 */
public class LyricXmlSearchResponse {

    public static class SearchLyricItem {
        private boolean mIsSuccess;
        private String mLrcText;
        private String mQrcText;
        private String mTransText;
        private long mStartTrans;
        private long mMidTrans;
        private long mEndTrans;

        /** Takes the line-timed lyric. */
        public void parseQrcXml(String content) {
            mLrcText = content;
        }

        /** Takes the word-timed (QRC) lyric. */
        public void parseQrcPlainText(String content) {
            mQrcText = content;
        }

        public void setMIsSuccess(boolean success) {
            mIsSuccess = success;
        }

        public String getLrcText() {
            return mLrcText;
        }

        public String getQrcText() {
            return mQrcText;
        }

        public String getTransText() {
            return mTransText;
        }

        public void setMTransText(String text) {
            mTransText = text;
        }

        public void setMStartTrans(long time) {
            mStartTrans = time;
        }

        public void setMMidTrans(long time) {
            mMidTrans = time;
        }

        public void setMEndTrans(long time) {
            mEndTrans = time;
        }
    }
}

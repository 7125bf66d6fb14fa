package com.tencent.karaoke.recordsdk.media;

/**
 * Scoring callbacks of a sing: sentences, scores, pitch and voice features.
 */
public interface RecordStartListener {
    void onSentenceStart(int index);

    void onScore(int index, int[] allScore);

    void onSentenceUpdate(int grove, int score, int totalScore, int[] allScore, byte[] check);

    void onSentenceEnd(int index, boolean ok, long time);

    void onStatus(boolean first, boolean second, boolean third);

    void onFeatures(float[] features);

    void onPitch(float[][] pitchs, float singTime);
}

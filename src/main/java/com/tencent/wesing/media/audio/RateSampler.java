/*
 * Computes a count-per-millisecond rate since start and smooths it across calls. Each getRateStats
 * call writes the current rate into a 15-slot ring buffer. It then returns slot 0, the mean of
 * slots 0–4 and the mean of all 15 slots, with unfilled slots counting as 0.
 */
package com.tencent.wesing.media.audio;

public class RateSampler {
    private int windowSize = 15;
    private int sampleCount;
    private long startTimeMs;
    private int[] history = new int[windowSize];
    private long index = 0L;

    public void start(int count) {
        sampleCount = count;
        startTimeMs = System.currentTimeMillis();
    }

    public int[] getRateStats() {
        long elapsedTime = Math.max(1L, System.currentTimeMillis() - startTimeMs);
        // Integer division, e.g. 5000 over 2000 ms gives 2; elapsed time is at least 1 ms, so this
        // never divides by zero.
        int currentRate = (int) (sampleCount / elapsedTime);
        int idx = (int) (index % windowSize);
        history[idx] = currentRate;

        int sum = 0;
        int[] stats = new int[3];
        for (int i = 0; i < windowSize; i++) {
            sum += history[i];

            switch (i) {
                case 0:
                    stats[0] = sum;
                    break;
                case 4:
                    stats[1] = sum / 5;
                    break;
                case 14:
                    stats[2] = sum / 15;
                    break;
            }
        }

        index++;
        return stats;
    }

}

/*
 * Measures how often a call happens and how long each call's work takes. A caller pairs markInvoke
 * at the start of each cycle with markExecute at its end. markInvoke records the gap since the
 * previous invoke and stamps the current time, and markExecute measures the time since that stamp.
 * Averages are kept as incremental running means, and an optional history of execute times allows
 * a variance. The two nested FpsMetrics implementations offer the same pairing over a sliding
 * window or over all cycles, and also track minimum and maximum execute time.
 */
package com.tencent.wesing.media.audio;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.component.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 统计方法调用的fps,包括方法自身执行耗时和执行间隔耗时
 */
public class FpsCalculator {
    private final static String TAG = "FpsCalculator";
    /**
     * Uptime of the latest markInvoke; 0 means no invoke yet, so the first call records no
     * interval.
     */
    private long lastTimeMs = 0L;
    /**
     * Count of markInvoke calls, used as the divisor of both running means.
     */
    private long frameCount;
    private double avgInvokeMs = 0;
    private double avgExecuteMs = 0;
    private boolean debug = false;
    private final String name;

    /**
     * One entry per markExecute, added only when recordHistory is set; nothing in this class
     * removes entries.
     */
    private final List<Long> history;
    private final boolean recordHistory;

    public FpsCalculator(String name) {
        this(name, false);
    }

    public FpsCalculator(String name, boolean debug) {
        this(name, debug, false);
    }

    public FpsCalculator(String name, boolean debug, boolean recordHistory) {
        // A null or empty name falls back to the tag so log lines stay labelled.
        this.name = TextUtils.isEmpty(name) ? TAG : name;
        this.debug = debug;
        this.recordHistory = recordHistory;
        this.history = new ArrayList<>();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void markInvoke() {
        long currentTimeMs = SystemClock.uptimeMillis();
        if (lastTimeMs != 0L) {
            long delta = currentTimeMs - lastTimeMs;
            // frameCount here equals the number of intervals including this one, so this is an
            // incremental mean; e.g. intervals 20 then 30 give 20, then 20 + (30 - 20) / 2 = 25.
            avgInvokeMs = avgInvokeMs + (delta - avgInvokeMs) / frameCount;
            if (debug) {
                LogUtil.e(TAG, String.format(
                        "%s invoke cost: %d ms, %d fps",
                        name,
                        delta,
                        delta != 0 ? (1000 / delta) : 0L
                ));
            }
        }

        lastTimeMs = currentTimeMs;
        // Incremented after averaging so that the next interval divides by the right count.
        ++frameCount;

        if (debug) {
            logInvokeAverage();
        }
    }

    public void markExecute() {
        // Measured from the latest markInvoke stamp, so this must run after markInvoke in the same
        // cycle; frameCount already includes this cycle, so after the first invoke the average
        // equals the first execute time.
        long executeTime = SystemClock.uptimeMillis() - lastTimeMs;
        avgExecuteMs = avgExecuteMs + (executeTime - avgExecuteMs) / frameCount;
        if (debug) {
            logExecuteAverage();
        }

        if (debug) {
            LogUtil.e(TAG, String.format(
                    "%s execute cost: %d ms, %d fps",
                    name,
                    executeTime,
                    executeTime != 0 ? (1000 / executeTime) : 0L));
        }

        if (recordHistory) {
            history.add(executeTime);
        }
    }

    public double getAvgExecuteMs() {
        return avgExecuteMs;
    }

    public void logAverages() {
        logInvokeAverage();
        logExecuteAverage();
    }

    public int getInvokeFps() {
        // Converts the mean interval to calls per second, truncated; e.g. 40 ms gives 25, and a
        // zero average (no interval yet) gives 0 instead of dividing by zero.
        return (int) ((avgInvokeMs == 0) ? 0 : (1000 / avgInvokeMs));
    }

    private void logInvokeAverage() {
        LogUtil.e(TAG, String.format(
                "%s avg invoke: %.2f ms, %d fps",
                name,
                avgInvokeMs,
                (avgInvokeMs != 0) ? ((int) (1000 / avgInvokeMs)) : 0
        ));
    }

    private void logExecuteAverage() {
        LogUtil.e(TAG, String.format(
                "%s avg execute: %.2f ms, %d fps",
                name,
                avgExecuteMs,
                (avgExecuteMs != 0) ? ((int) (1000 / avgExecuteMs)) : 0
        ));
    }


    public String getInvokeSummary() {
        return String.format("调用: %.2f, %dfps ", avgInvokeMs, (avgInvokeMs != 0) ? ((int) (1000 / avgInvokeMs)) : 0);
    }

    public String getExecuteSummary() {
        return String.format("执行: %.2f, %dfps ", avgExecuteMs, (avgExecuteMs != 0) ? ((int) (1000 / avgExecuteMs)) : 0);
    }

    /**
     * Population variance (divides by n) over a snapshot of the history; e.g. times 10 and 20 give
     * mean 15 and variance 25. Returns 0 when history is off or empty.
     */
    public double getExecuteVariance() {
        if (!recordHistory) {
            return 0;
        }
        List<Long> copy = new ArrayList<>(history);
        if (copy.isEmpty()) {
            return 0;
        }

        long sum = 0;
        for (long value : copy) {
            sum += value;
        }
        double mean = (double) sum / copy.size();

        double variance = 0;
        for (long value : copy) {
            variance += Math.pow(mean - value, 2);
        }

        return variance / copy.size();
    }

    /**
     * Folds newValue in as the count-th sample; e.g. average 20, new value 30, count 2 gives 25.
     */
    public static double updateAverage(double prevAverage, double newValue,
                                       int count) {
        return prevAverage + (newValue - prevAverage) / count;
    }


    /**
     * Shifts a fixed-size mean by swapping one sample: with delta as the dropped value, window
     * {10, 30} (mean 20, count 2) dropping 10 and adding 40 gives 20 + (40 - 10) / 2 = 35.
     */
    public static double updateAverage(double prevAverage, double delta, double newValue,
                                       int count) {
        return prevAverage + (newValue - delta) / count;
    }


    /**
     * Per cycle, markInvoke comes first and markExecute after it; the getters report averages,
     * their rates and execute extremes.
     */
    interface FpsMetrics {
        void markInvoke();

        void markExecute();

        double getAvgInvokeMs();

        double getAvgExecuteMs();

        int getInvokeFps();

        int getExecuteFps();

        long getMaxExecuteMs();

        long getMinExecuteMs();

    }


    /**
     * Averages only the latest limit intervals and execute times, each held in a FIFO queue whose
     * oldest value is evicted once it is full.
     */
    public static class WindowedFpsCounter implements FpsMetrics {
        private final Queue<Long> invokeWindow;
        private final Queue<Long> executeWindow;
        private final int limit;

        private double invokeAvgMs = 0;
        private double executeAvgMs = 0;

        /**
         * 0 until the first markInvoke, which only stores the stamp and records no interval.
         */
        private long lastTimestamp;
        private long maxExecuteMs = 0;
        /**
         * Starts at Long.MAX_VALUE so the first execute time becomes the minimum; it keeps that
         * value until markExecute runs.
         */
        private long minExecuteMs = Long.MAX_VALUE;


        public WindowedFpsCounter(int limit) {
            this.limit = limit;
            // A limit below 1 would leave no window to average, so construction fails.
            if (limit <= 0) {
                throw new RuntimeException("limit can not less than 1");
            }
            invokeWindow = new LinkedList<>();
            executeWindow = new LinkedList<>();
        }

        @Override
        public void markInvoke() {
            long prev = lastTimestamp;
            lastTimestamp = SystemClock.uptimeMillis();
            if (prev == 0) {
                return;
            }

            long deltaTime = lastTimestamp - prev;

            // Full window: evict the oldest interval and shift the mean by (new - dropped) / size,
            // with size staying at limit; e.g. limit 2, window {10, 30}, new 40 gives 20 + (40 -
            // 10) / 2 = 35.
            if (invokeWindow.size() >= limit) {
                Long dropValue = invokeWindow.poll();
                long rm = dropValue != null ? dropValue : 0;
                invokeWindow.offer(deltaTime);
                int size = invokeWindow.size();
                invokeAvgMs = invokeAvgMs + (double) (deltaTime - rm) / size;
            } else {
                invokeWindow.offer(deltaTime);
                int size = invokeWindow.size();
                invokeAvgMs = invokeAvgMs + (deltaTime - invokeAvgMs) / size;
            }

        }

        @Override
        public void markExecute() {
            // Time since the latest markInvoke stamp; unlike intervals, this is recorded from the
            // first cycle on.
            long processTime = SystemClock.uptimeMillis() - lastTimestamp;
            if (processTime > maxExecuteMs) {
                maxExecuteMs = processTime;
            }

            if (processTime < minExecuteMs) {
                minExecuteMs = processTime;
            }


            // Same eviction and mean shift as the invoke window, applied to execute times.
            if (executeWindow.size() >= limit) {
                Long dropValue = executeWindow.poll();
                long rm = dropValue == null ? 0 : dropValue;
                executeWindow.offer(processTime);
                int size = executeWindow.size();
                executeAvgMs = executeAvgMs + (double) (processTime - rm) / size;
            } else {
                executeWindow.offer(processTime);
                int size = executeWindow.size();
                executeAvgMs = executeAvgMs + (processTime - executeAvgMs) / size;
            }

        }

        @Override
        public double getAvgInvokeMs() {
            return invokeAvgMs;
        }

        @Override
        public double getAvgExecuteMs() {
            return executeAvgMs;
        }

        @Override
        public int getInvokeFps() {
            return (int) ((invokeAvgMs == 0) ? 0 : (1000 / invokeAvgMs));
        }

        @Override
        public int getExecuteFps() {
            return (int) ((executeAvgMs == 0) ? 0 : (1000 / executeAvgMs));
        }

        @Override
        public long getMaxExecuteMs() {
            return maxExecuteMs;
        }

        @Override
        public long getMinExecuteMs() {
            return minExecuteMs;
        }

    }

    /**
     * Averages over every cycle since creation, storing no samples, only running means and
     * extremes.
     */
    public static class CumulativeFpsCounter implements FpsMetrics {
        private int count = 0;
        private double invokeAvgMs = 0;
        private double executeAvgMs = 0;
        private long lastTimestamp;
        private long maxExecuteMs = 0;
        private long minExecuteMs = Long.MAX_VALUE;


        @Override
        public void markInvoke() {
            long prev = lastTimestamp;
            lastTimestamp = SystemClock.uptimeMillis();
            // count also includes the first call, which adds no interval. The invoke average
            // divides by count - 1 intervals; the execute average divides by count.
            ++count;
            if (prev == 0) {
                return;
            }

            long deltaTime = lastTimestamp - prev;
            invokeAvgMs = updateAverage(invokeAvgMs, (double) deltaTime, count - 1);
        }

        @Override
        public void markExecute() {
            // Measured from the latest markInvoke stamp, so call this after markInvoke in each
            // cycle.
            long processTime = SystemClock.uptimeMillis() - lastTimestamp;
            if (processTime > maxExecuteMs) {
                maxExecuteMs = processTime;
            }

            if (processTime < minExecuteMs) {
                minExecuteMs = processTime;
            }
            executeAvgMs = updateAverage(executeAvgMs,(double) processTime, count);
        }

        @Override
        public double getAvgInvokeMs() {
            return invokeAvgMs;
        }

        @Override
        public double getAvgExecuteMs() {
            return executeAvgMs;
        }

        @Override
        public int getInvokeFps() {
            return (int) ((invokeAvgMs == 0) ? 0 : (1000 / invokeAvgMs));
        }

        @Override
        public int getExecuteFps() {
            return (int) ((executeAvgMs == 0) ? 0 : (1000 / executeAvgMs));
        }

        @Override
        public long getMaxExecuteMs() {
            return maxExecuteMs;
        }

        @Override
        public long getMinExecuteMs() {
            return minExecuteMs;
        }

    }
}

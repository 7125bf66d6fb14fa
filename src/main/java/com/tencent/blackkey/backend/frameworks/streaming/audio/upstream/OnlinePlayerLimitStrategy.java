/*
 * Caps how far ahead an online audio stream is downloaded, but only inside a configured peak time
 * window, only for playback that is not high quality, and only on networks selected by a bit mask.
 * init restores defaults through reset, overrides them from remote JSON config, derives the peak
 * and quality flags, and then restores a backoff level persisted in SharedPreferences.
 * processDownloadLimit sets the first byte cap on a request, and onTick or calcTickLimit later
 * raise it slice by slice as playback nears each configured slice point. A play error, a network
 * error or a pause suspends limiting and raises the persisted level. ReopenHandler, running on the
 * main looper, then either re-enables limiting after a delay that grows geometrically with the
 * level, or raises the level again if buffering is still marked.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.blackkey.apn.ApnUtils;
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService;
import com.tencent.blackkey.backend.frameworks.downloadservice.RequestMsg;
import com.tencent.blackkey.backend.frameworks.network.freeflow.FreeFlowManager;
import com.tencent.blackkey.common.frameworks.config.IConfigManager;
import com.tencent.blackkey.common.frameworks.config.NoParser;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.component.song.SongQualityUtil;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OnlinePlayerLimitStrategy {
    private static final String TAG = "OnlinePlayer.Limit";
    /**
     * Shared by every instance; init sets its time zone to the device default before isInPeakTime
     * uses it to parse the configured bounds and to format the current time.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("", Locale.CHINA);
    private static final String KEY_LIMIT_LEVEL = "KEY_ONLINE_PLAYER_LIMIT_LEVEL";
    private static final String KEY_LIMIT_LEVEL_UPDATE_TIME = "KEY_ONLINE_PLAYER_LIMIT_LEVEL_UPDATE_TIME";
    private static final int INVALID_VALUE = -1;
    /**
     * Bits of limitCondition, tested in needLimitAccordingToCondition; the default value 3 sets
     * LIMIT_FLAG_NET_1030 and LIMIT_FLAG_NET_1023, so WiFi and 4G are limited and other networks
     * are not.
     */
    private static final int LIMIT_FLAG_NET_1030 = 1;
    private static final int LIMIT_FLAG_NET_1023 = 2;
    private static final int LIMIT_FLAG_NET_1022 = 4;
    private static final int LIMIT_FLAG_NET_1021 = 8;
    private static final int LIMIT_FLAG_NET_1020 = 16;
    private static final int LIMIT_FLAG_NET_1010 = 32;
    private static final int LIMIT_FLAG_FREE_FLOW = 64;
    private static final boolean CHEAT_ENABLE_PEAK_LIMIT_ALWAYS = false;
    private static final boolean CHEAT_PEAK_LIMIT_USE_HARD_CODED_CONFIG = false;
    private static final boolean CHEAT_PEAK_DISABLE_SECOND_BUFFER_PROTECTION = false;
    /**
     * Floor, in bytes, on how much more a resumed request may fetch in processDownloadLimit.
     */
    private static final int MIN_DOWNLOAD_SIZE = 10240;
    @NonNull
    private final Context context;
    @NonNull
    private final SharedPreferences preferences;
    @NonNull
    private final DownloadService downloadController;
    /**
     * Preload lead times per network: index 0 for WiFi, 1 for 4G and 2 for any other type; a slice
     * point is chosen only when it lies beyond the play position plus this lead.
     */
    private ArrayList<Integer> nextSliceAheadTimes;
    /**
     * Ascending positions from parseSlicePoints; the byte cap is always the offset of one of these
     * points, or is lifted entirely.
     */
    private ArrayList<Integer> slicePoints;
    private String peakStartTime;
    private String peakEndTime;
    private double speedRatio;
    private int limitCondition;
    private int bitRate;
    private boolean highQuality;
    /**
     * isLimitEnabled needs limitEnabled true and limitSuppressed false; pauseLimit and
     * initLimitState flip both together, and enableLimit restores them.
     */
    private boolean limitEnabled;
    private boolean limitSuppressed;
    private boolean inPeakTime;
    /**
     * The byte cap already applied. onTick and calcTickLimit only raise it, and a value of -1
     * records that the cap was lifted because no slice points exist.
     */
    private long downloadLimitSize;
    /**
     * Where calculateLimitSize resumes its scan of slicePoints, so points already passed are not
     * reconsidered; reset returns it to 0.
     */
    private int sliceIndex;
    /**
     * Multiplier in the bitrate-based estimate of calculateSize; config values of 1 or below are
     * ignored.
     */
    private double bitrateCalcRatio;
    @Nullable
    private SeekTable seekTable;
    private boolean seekPending;
    /**
     * Set by pauseLimit and cleared by setSeekTable or enableLimit; if a reopen fires while it is
     * still set, the backoff level rises instead of limiting being re-enabled.
     */
    private boolean buffering;
    private ReopenHandler reopenHandler;
    private int reopenDelayBaseMs;
    private double reopenDelayFraction;
    private int reopenMaxLevel;
    /**
     * Fixed byte count added to every bitrate-based size estimate.
     */
    private int baseSize;

    /**
     * The private preferences file keeps the backoff level and its update time across restarts;
     * the single handler is reused for every reopen schedule.
     */
    public OnlinePlayerLimitStrategy(@NonNull Context context, @NonNull DownloadService downloadController) {
        this.context = context;
        this.preferences = context.getSharedPreferences("LimitStrategy", Context.MODE_PRIVATE);
        this.downloadController = downloadController;
        reopenHandler = new ReopenHandler(this);
    }

    /**
     * Writes level 0 but leaves the stored update time unchanged, so the next backoff starts again
     * from the base delay.
     */
    private void enableLimit() {
        Logger.info(TAG, "[enableLimit] set local level to: " + 0);
        preferences.edit().putInt(KEY_LIMIT_LEVEL, 0).apply();
        Logger.info(TAG, "[enableLimit] setting limit enabled to true");

        limitEnabled = true;
        limitSuppressed = false;
        buffering = false;
    }

    /**
     * Both bounds are left-padded with zeros to four characters, e.g. "900" becomes "0900", and
     * are parsed only to check that start is not after end. The formatted current time is then
     * compared with the padded bounds as strings, with both ends exclusive. Empty bounds, a parse
     * failure or a start after the end all give false.
     */
    private static boolean isInPeakTime(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }

        while (startTime.length() < 4) {
            startTime = "0" + startTime;
        }
        while (endTime.length() < 4) {
            endTime = "0" + endTime;
        }

        boolean correctConfig;
        try {
            correctConfig = !TIME_FORMAT.parse(startTime).after(TIME_FORMAT.parse(endTime));
        } catch (ParseException e) {
            correctConfig = false;
        }

        if (!correctConfig) {
            return false;
        }

        final String nowTime = TIME_FORMAT.format(new Date());
        boolean inPeakTime = nowTime.compareTo(startTime) > 0 && nowTime.compareTo(endTime) < 0;
        Logger.debug(TAG, String.format("%s in peak time [%s-%s] : %b", nowTime, startTime, endTime, inPeakTime));
        return inPeakTime;
    }

    /**
     * Splits on commas and skips empty or non-numeric pieces; a value is kept only if it exceeds
     * the last kept value. Values up to 2147483 are multiplied by 1000, and larger ones are kept
     * as they are. Example: "10,30,x,20,60" gives [10000, 30000, 60000]. Null or empty input gives
     * an empty list.
     */
    public static ArrayList<Integer> parseSlicePoints(String slicePointsStr) {
        final ArrayList<Integer> slicePoints = new ArrayList<>();
        if (slicePointsStr != null) {
            int lastVal = 0;
            final String[] pointSeconds = slicePointsStr.split(",");
            for (String second : pointSeconds) {
                if (second == null || second.length() <= 0) {
                    continue;
                }
                int val;
                try {
                    val = Integer.parseInt(second);
                } catch (Exception e) {
                    continue;
                }
                // only increasing points are taken
                if (val > lastVal) {
                    try {
                        if (Integer.MAX_VALUE == val) {
                            slicePoints.add(Integer.MAX_VALUE);
                        } else if (2147483 < val) {
                            slicePoints.add(val);
                        } else {
                            slicePoints.add(val * 1000);
                        }
                    } catch (Exception ex) {
                    }
                    // lastVal keeps the raw input value, so the ordering check compares input
                    // numbers, not the scaled ones.
                    lastVal = val;
                }
            }
        }
        return slicePoints;
    }

    /**
     * Must run before any limiting. reset first restores defaults so that absent or invalid keys
     * keep them, then the JSON overrides them, and only afterwards are the peak and quality flags
     * derived and the persisted backoff restored. With no config, reset leaves both peak bounds
     * empty, so inPeakTime is false and shouldLimit stays false.
     */
    public void init(int bitRate) {
        JsonObject jsonStrConfig = null;
        try {
            jsonStrConfig = ContextUtilKt.modularContext(context).getManager(IConfigManager.class)
                    .getOrRegister(JsonElement.class, "OnlinePlayerLimitStrategy", new NoParser<>())
                    .getAsJsonObject();
        } catch (Throwable ex) {
            Logger.debug(TAG, "[init] WTF!! failed to get config string from RemoteConfig!", ex);
        }

        // The argument is a quality value; the stored bitRate is the bitrate SongQualityUtil maps
        // it to, used later for size estimates and the quality check.
        this.bitRate = SongQualityUtil.getBitrateFromQuality(bitRate);
        reset();
        TIME_FORMAT.setTimeZone(Calendar.getInstance().getTimeZone());

        // Parse config.
        do {
            if (jsonStrConfig == null) {
                Logger.info(TAG, "[init] config is null. using default config.");
                break;
            }

            try {
                final String busyStartime = GsonHelper.getString(jsonStrConfig, "busystartime61", "2200");
                final String busyEndtime = GsonHelper.getString(jsonStrConfig, "busyendtime61", "2300");
                final String slicePointsStr = GsonHelper.getString(jsonStrConfig, "slice61", "");
                final String nextSliceAheadTimesStr = GsonHelper.getString(jsonStrConfig, "next_slice_ahead61", "");
                final int netOpen = GsonHelper.getInt(jsonStrConfig, "netopen61", 3);
                final double speedRatio = GsonHelper.getDouble(jsonStrConfig, "speed_ratio", 1.2d);

                // Config gives seconds, stored as milliseconds; unlike the other numeric keys,
                // this value is not range-checked.
                final int reopenDelayBase = GsonHelper.getInt(jsonStrConfig, "reopendelaybase", 20) * 1000;
                final double delayFraction = GsonHelper.getDouble(jsonStrConfig, "reopendelayfraction", 1.618);
                final int reopenMaxLevel = GsonHelper.getInt(jsonStrConfig, "reopenmaxlevel", 4);
                final double calcRatio = GsonHelper.getDouble(jsonStrConfig, "bitrate_calc_ratio", 1.3d);

                final ArrayList<Integer> slicePointsFromLegacyPoints = parseSlicePoints(slicePointsStr);

                // Set only when the config parses, though initLimitState can also switch limiting
                // on.
                limitEnabled = true;

                if (netOpen >= 0) {
                    this.limitCondition = netOpen;
                }

                this.peakStartTime = busyStartime;
                this.peakEndTime = busyEndtime;

                // Underscore-separated seconds, e.g. "10_15_20" gives 10000, 15000 and 20000 ms
                // for WiFi, 4G and other networks. Parts beyond the three slots are ignored, and
                // non-positive or unparsable parts leave that slot's default.
                if (!TextUtils.isEmpty(nextSliceAheadTimesStr)) {
                    final String[] nextSliceAheadTimeParts = nextSliceAheadTimesStr.split("_");
                    for (int i = 0; i < nextSliceAheadTimeParts.length; i++) {
                        if (i > nextSliceAheadTimes.size() - 1) {
                            break;
                        }
                        try {
                            int nextSliceAheadTime = Integer.parseInt(nextSliceAheadTimeParts[i]) * 1000;
                            if (nextSliceAheadTime > 0) {
                                nextSliceAheadTimes.set(i, nextSliceAheadTime);
                            } else {
                                Logger.error(TAG, "negative next slice ahead time: " + nextSliceAheadTimeParts[i]);
                            }
                        } catch (Throwable ex) {
                            Logger.error(TAG, "failed to parse next slice ahead time: " + nextSliceAheadTimeParts[i]);
                        }
                    }
                }

                //parse slice point
                slicePoints = slicePointsFromLegacyPoints;

                if (speedRatio > 0) {
                    this.speedRatio = speedRatio;
                }

                this.reopenDelayBaseMs = reopenDelayBase;

                if (delayFraction > 0) {
                    this.reopenDelayFraction = delayFraction;
                }
                if (reopenMaxLevel > 0) {
                    this.reopenMaxLevel = reopenMaxLevel;
                }
                if (calcRatio > 1) {
                    this.bitrateCalcRatio = calcRatio;
                }
            } catch (Throwable ex) {
                Logger.info(TAG, "[updateConfig] failed to parse json. using default config. json is : "
                        + jsonStrConfig, ex);
                break;
            }
        } while (false);

        // If either flag cannot be evaluated, both are cleared, which turns limiting off for this
        // track.
        try {
            this.inPeakTime = isInPeakTime(peakStartTime, peakEndTime);
            this.highQuality = checkHighQuality(this.bitRate);
        } catch (Exception e) {
            Logger.error(TAG, "[init] failed to set limit settings.");
            this.inPeakTime = false;
            this.highQuality = false;
        }

        logLimitSettings();
        initLimitState();
    }

    /**
     * Restores the backoff state written by setCurrentLimitLevel. At level 0 limiting is on. At a
     * higher level limiting stays suppressed until the update time plus that level's delay has
     * passed. Example with defaults: level 2 gives 20000 × 1.618² ≈ 52358 ms, so init 30 s after
     * the level was stored stays suppressed, while init after 60 s re-enables limiting and resets
     * the level to 0.
     */
    private void initLimitState() {
        try {
            long updateTime = getLevelUpdateTime();
            int level = getCurrentLimitLevel();
            long delay = calculateReopenDelay(level, reopenMaxLevel, reopenDelayBaseMs);
            Logger.info(TAG, String.format("[initLimitState] levelUpdateTime: %d, level: %d, reopenDelay: %d",
                    updateTime, level, delay));

            if (level == 0) {
                Logger.info(TAG, "[initLimitState] level is 0, enable limit.");
                limitEnabled = true;
                limitSuppressed = false;
                buffering = false;
                return;
            }

            long now = System.currentTimeMillis();
            if (now >= updateTime + delay) {
                Logger.info(TAG, "[initLimitState] re-enable limit now");
                enableLimit();
            } else {
                Logger.info(TAG, "[initLimitState] still in limit suppressing time. disable limit.");
                limitSuppressed = true;
                limitEnabled = false;
            }
        } catch (Exception e) {
            Logger.debug(TAG, "[initLimitState] failed.", e);
        }
    }

    /**
     * Play errors, network errors and pauses all go through pauseLimit, so each one can raise the
     * backoff level.
     */
    public void onPlayError() {
        Logger.warn(TAG, "[onPlayError] ");
        pauseLimit();
    }

    public void onNetError() {
        Logger.warn(TAG, "[onNetError] ");
        pauseLimit();
    }

    public void onPause() {
        pauseLimit();
    }

    /**
     * Acts only during the peak window on playback that is not high quality, whether or not
     * limiting is currently enabled. It suppresses limiting, marks buffering and raises the
     * persisted level; raising the level also schedules the reopen through ReopenHandler.
     */
    private void pauseLimit() {
        Logger.info(TAG, "[pauseLimit] enter");

        try {
            if (isLowQualityLimited()) {
                Logger.info(TAG, "[pauseLimit] disable limit now. limit will be re-enabled later.");
                limitEnabled = false;
                limitSuppressed = true;
                buffering = true;
                increaseLimitLevel();
            } else {
                Logger.info(TAG, "[pauseLimit] limit is not enabled. do nothing.");
            }
        } catch (Exception e) {
            Logger.debug(TAG, "[pauseLimit] failed.", e);
        }
    }

    /**
     * Clearing buffering here lets a pending reopen re-enable limiting instead of raising the
     * level; a seek table, when present, replaces the bitrate estimate in calculateSize.
     */
    public void setSeekTable(@Nullable SeekTable seekTable) {
        buffering = false;
        this.seekTable = seekTable;
    }

    /**
     * Restores per-track state and config defaults, but leaves limitEnabled, limitSuppressed,
     * buffering, inPeakTime and bitRate untouched. The default slice list is empty, so without a
     * configured slice61 calculateLimitSize returns -1 and no byte cap is set.
     */
    public void reset() {
        sliceIndex = 0;
        downloadLimitSize = 0L;
        seekTable = null;
        seekPending = false;
        peakStartTime = "";
        peakEndTime = "";
        highQuality = false;
        speedRatio = 1.2f;
        // default next slice ahead time is 19s
        nextSliceAheadTimes = new ArrayList<>(
                Arrays.asList(19000, 19000, 19000));
        slicePoints = parseSlicePoints("");
        limitCondition = 3;
        reopenDelayBaseMs = 20000;
        reopenDelayFraction = 1.618f;
        reopenMaxLevel = 4;
        bitrateCalcRatio = 1.3f;
        baseSize = 1024 * 100;
    }

    /**
     * Logs the settings in effect after init; a failure here is only logged and changes nothing.
     */
    private void logLimitSettings() {
        try {
            Logger.info(TAG,
                    "limit settings:"
                            + "\n" + "CHEAT_ENABLE_PEAK_LIMIT_ALWAYS" + ":" + false
                            + "\n" + "CHEAT_PEAK_LIMIT_USE_HARD_CODED_CONFIG" + ":" + false
                            + "\n" + "CHEAT_PEAK_DISABLE_SECOND_BUFFER_PROTECTION" + ":" + false
                            + "\n" + "mLimitDownloadLengthEnabled" + ":" + limitEnabled
                            + "\n" + "mLimitCondition" + ":" + limitCondition
                            + "\n" + "mPeakStartTime" + ":" + peakStartTime
                            + "\n" + "mPeakEndTime" + ":" + peakEndTime
                            + "" + inPeakTime
                            + "\n" + "mIsHighQuality" + ":" + highQuality
                            + "\n" + "mSpeedRatio" + ":" + speedRatio
                            + "\n" + "mBitrateCalcRatio" + ":" + bitrateCalcRatio
                            + "\n" + "mNextSliceAheadTime" + ":" + TextUtils.join("_", nextSliceAheadTimes)
                            + "\n" + "mSlicePoints" + ":" + TextUtils.join(",", slicePoints)
                            + "\n" + "reopenDelayBaseMs" + ":" + reopenDelayBaseMs
                            + "\n" + "reopenDelayFraction" + ":" + reopenDelayFraction
                            + "\n" + "reopenMaxLevel" + ":" + reopenMaxLevel
                            + "\n");
        } catch (Exception ex) {
            Logger.debug(TAG, "[logLimitSettings] failed to log.", ex);
        }
    }

    /**
     * Sets the first cap on a request before it starts. The chosen byte size goes into
     * msg.rangeStart and is mirrored in downloadLimitSize and sliceIndex, where onTick picks it up
     * later. equalizerOffset serves as the starting play position.
     */
    public void processDownloadLimit(RequestMsg msg, long fileTotalSize, long equalizerOffset, boolean isSeeking) {
        if (!isLimitEnabled()) {
            Logger.info(TAG, "[processDownloadLimit] can't limit. skip.");
            return;
        }

        if (isSeeking) {
            Logger.info(TAG, "[processDownloadLimit] seeked. skip.");
            // do not prepare limit as user seeks.
            return;
        }

        if (shouldLimit()) {
            // isSeeking is always false here because seeking returned above; a -1 result means
            // there are no slice points.
            long downloadSize = calculateLimitSize(equalizerOffset, bitRate, Integer.MAX_VALUE, isSeeking);
            if (downloadSize == -1) {
                msg.rangeStart = fileTotalSize;
            } else if (msg.fileSize > 0) {
                // 断点续传,限制下载大小
                final long limitSize = Math.max(
                        // 从当前播放位置开始算的大小
                        Math.max(fileTotalSize, downloadSize) - 1 - msg.fileSize,
                        // 至少下载10K
                        MIN_DOWNLOAD_SIZE);
                final int sliceIndex = findSliceIndex(msg.fileSize + limitSize, bitRate);
                final Integer slicePosition = slicePoints.get(sliceIndex);
                msg.rangeStart = calculateSize(slicePosition, bitRate);
                Logger.info(TAG, "[processDownloadLimit] adjust download size: " + msg.rangeStart + ", from slice : " + slicePosition);
            } else {
                msg.rangeStart = Math.max(fileTotalSize, downloadSize);
            }

            downloadLimitSize = msg.rangeStart;
            // Recomputed from the final cap so that later scans resume at the slice matching what
            // was actually requested.
            sliceIndex = findSliceIndex(msg.rangeStart, bitRate);

            msg.skipCheck = true;

            Logger.info(TAG, "[processDownloadLimit] need to limit downloadSize: "
                    + msg.rangeStart + " byte, bit rate: " + bitRate);
        } else if (isServerLimit()) {
            Logger.info(TAG, "[processDownloadLimit] limitFromServer formTag is deprecated");
        }
    }

    /**
     * Raises the cap during playback and never lowers it. If limiting does not apply, or the file
     * is already smaller than the current position, the cap is lifted by passing
     * Integer.MAX_VALUE. A -1 result lifts it with -1 once, and repeated -1 results are then
     * ignored. Example: with a cap of 581632, a new size of 1000000 raises it and 400000 is
     * ignored. Seeking returns Integer.MAX_VALUE, which lifts the cap through the raise branch.
     */
    public void onTick(int taskId, long equalizerOffsetTime, int currentPlayPosition, boolean isSeeking, long fileTotalSize, long currentPos) {
        // -1 means there is no download task whose size could be adjusted.
        if (taskId == -1) {
            return;
        }

        try {
            if (fileTotalSize < currentPos || !isLimitEnabled() || !shouldLimit()) {
                downloadController.setFileSize(taskId, Integer.MAX_VALUE);
                return;
            }

            long downloadSize = calculateLimitSize(
                    equalizerOffsetTime, currentPlayPosition, Integer.MAX_VALUE, isSeeking);
            if (downloadSize == -1 && downloadLimitSize != downloadSize) {
                downloadLimitSize = downloadSize;
                Logger.info(TAG, "[onTick] disable size limit.");
                downloadController.setFileSize(taskId, -1);
            } else if (downloadLimitSize < downloadSize) {
                downloadLimitSize = downloadSize;
                Logger.info(TAG, "[onTick] limit download size to " + downloadSize);
                downloadController.setFileSize(taskId, downloadSize);
            }
        } catch (Exception ex) {
            Logger.debug(TAG, "[onTick] failed.", ex);
        }
    }

    /**
     * Makes the same decision as onTick, but returns the value for the caller to apply instead of
     * calling downloadController. Null covers both the case where limiting does not apply and the
     * case where the cap need not change. So unlike onTick, the first case does not return
     * Integer.MAX_VALUE.
     */
    @Nullable
    public Long calcTickLimit(long equalizerOffsetTime, int currentPlayPosition, boolean isSeeking, long fileTotalSize, long currentPos) {
        try {
            if (fileTotalSize < currentPos || !isLimitEnabled() || !shouldLimit()) {
                return null;
            }

            long downloadSize = calculateLimitSize(
                    equalizerOffsetTime, currentPlayPosition, Integer.MAX_VALUE, isSeeking);
            if (downloadSize == -1 && downloadLimitSize != downloadSize) {
                downloadLimitSize = downloadSize;
                Logger.info(TAG, "[onTick] disable size limit.");
                return -1L;
            }

            if (downloadLimitSize < downloadSize) {
                downloadLimitSize = downloadSize;
                Logger.info(TAG, "[onTick] limit download size to " + downloadSize);
                return downloadSize;
            }
        } catch (Exception ex) {
            Logger.debug(TAG, "[onTick] failed.", ex);
        }
        return null;
    }

    /**
     * Returns a byte offset for a slice position: the seek table's answer when one is set and
     * positive, otherwise position × rate × bitrateCalcRatio × 1024 / 8000 plus baseSize. Example
     * with defaults: 30000 × 96 × 0.1664 + 102400 = 581632. An exception from the seek table falls
     * back to the estimate.
     */
    private long calculateSize(int playPositionSecond, int currentPlayPosition) {
        try {
            if (seekTable != null) {
                final long downloadSize = seekTable.seek(playPositionSecond);
                if (downloadSize > 0) {
                    return downloadSize;
                }
            }
        } catch (Throwable ex) {
            Logger.debug(TAG, "[calculateSize] failed to seek via seekTable!", ex);
        }
        return (long) ((double) playPositionSecond * currentPlayPosition
                * (bitrateCalcRatio * 1024 / 8000)) + baseSize;
    }

    /**
     * Returns the first slice whose offset reaches fileSize, otherwise the last index, which is -1
     * for an empty list.
     */
    private int findSliceIndex(long fileSize, int bitRate) {
        for (int i = 0; i < slicePoints.size(); i++) {
            int point = slicePoints.get(i);
            long pointoffset = calculateSize(point, bitRate);
            if (pointoffset >= fileSize) {
                return i;
            }
        }
        return slicePoints.size() - 1;
    }

    /**
     * Any network type other than WiFi and 4G, including no network, uses slot 2.
     */
    private int getNextSliceAheadTime() {
        final int networkType = ApnUtils.getNetworkType();
        int preLoadTime;
        switch (networkType) {
            case ApnUtils.NETWORK_WIFI:
                preLoadTime = nextSliceAheadTimes.get(0);
                break;

            case ApnUtils.NETWORK_4G:
                preLoadTime = nextSliceAheadTimes.get(1);
                break;

            default:
                preLoadTime = nextSliceAheadTimes.get(2);
                break;
        }
        return preLoadTime;
    }

    /**
     * Seeking yields Integer.MAX_VALUE (no cap), no slice points yield -1, and a zero rate is
     * treated as 96. Otherwise it scans from sliceIndex for the first point beyond the position
     * plus the lead time, returns that point's offset and moves sliceIndex to it. Example: points
     * [30000, 60000], lead 19000, position 15000: 34000 is not below 30000, so 60000 is used and
     * sliceIndex becomes 1.
     */
    private long calculateLimitSize(long currentPlayPosition, int bitRate, long fileTotalSize, boolean isSeeking) {
        if (isSeeking) {
            return Integer.MAX_VALUE;
        }

        if (slicePoints == null || slicePoints.size() == 0) {
            return -1;
        }

        if (bitRate == 0) {
            bitRate = 96;
        }

        int offset = getNextSliceAheadTime();
        // stays unlimited when no slice point lies ahead
        long size = Integer.MAX_VALUE;
        int result;
        for (int i = sliceIndex; i < slicePoints.size(); i++) {
            result = slicePoints.get(i);
            if (offset + currentPlayPosition < result) {
                size = calculateSize(result, bitRate);
                sliceIndex = i;
                break;
            }
        }

        // A fileTotalSize of 0 skips the clamp; the calls here pass Integer.MAX_VALUE, so the min
        // can only trim sizes above that.
        if (fileTotalSize == 0) {
            return size;
        }
        return Math.min(size, fileTotalSize);
    }

    /**
     * Also requires the peak window and a set network bit; callers check isLimitEnabled
     * separately.
     */
    public boolean shouldLimit() {
        // 当用户在高质量播放本歌曲的时候，不应该限制下载
        return isLowQualityLimited() && needLimitAccordingToCondition();
    }

    public boolean isLimitEnabled() {
        return limitEnabled && !limitSuppressed;
    }

    private boolean isServerLimit() {
        return inPeakTime && needLimitAccordingToCondition();
    }

    private boolean isLowQualityLimited() {
        return inPeakTime && !highQuality;
    }

    /**
     * On any network other than WiFi, a free-flow user is governed only by LIMIT_FLAG_FREE_FLOW,
     * whatever the mobile type. Otherwise each listed network type maps to one bit, and an
     * unlisted type gives false. Example: limitCondition 34 (32 + 2) limits no-network and 4G but
     * not WiFi.
     */
    private boolean needLimitAccordingToCondition() {
        final int networkType = ApnUtils.getNetworkType();

        boolean needLimit = false;
        if (networkType != ApnUtils.NETWORK_WIFI && FreeFlowManager.Companion.getInstance().isFreeFlowUser()) {
            needLimit = (limitCondition & LIMIT_FLAG_FREE_FLOW) != 0;
            Logger.info(TAG, "[needLimitAccordingToCondition] FreeFlow user, needLimit is set to " + needLimit);
        } else if (networkType == ApnUtils.NETWORK_NONE) {
            needLimit = (limitCondition & LIMIT_FLAG_NET_1010) != 0;
        } else if (networkType == ApnUtils.NETWORK_WIFI) {
            needLimit = (limitCondition & LIMIT_FLAG_NET_1030) != 0;
        } else if (networkType == ApnUtils.NETWORK_MOBILE_UNKNOWN) {
            needLimit = (limitCondition & LIMIT_FLAG_NET_1020) != 0;
        } else if (networkType == ApnUtils.NETWORK_2G) {
            needLimit = (limitCondition & LIMIT_FLAG_NET_1021) != 0;
        } else if (networkType == ApnUtils.NETWORK_3G) {
            needLimit = (limitCondition & LIMIT_FLAG_NET_1022) != 0;
        } else if (networkType == ApnUtils.NETWORK_4G) {
            needLimit = (limitCondition & LIMIT_FLAG_NET_1023) != 0;
        }

        return needLimit;
    }

    /**
     * Only a bitrate strictly above the one SongQualityUtil gives for quality 5 counts as high;
     * that bitrate itself is still limited.
     */
    private boolean checkHighQuality(int bitrate) {
        int q = 5;
        boolean high = bitrate > SongQualityUtil.getBitrateFromQuality(q);

        Logger.info(TAG, "[isHighQuality] bitRate = " + bitrate + ", isHighQuality = " + high);
        return high;
    }

    /**
     * 计算从第level级限制开始，到恢复普通播放需要的时间
     */
    private long calculateReopenDelay(int level, int reopenMaxLevel, long defaultVal) {
        // The level is clamped to 0..reopenMaxLevel, and the delay is reopenDelayBaseMs ×
        // reopenDelayFraction^level. With defaults, level 0 gives 20000 ms, level 1 gives 32360
        // and level 4 about 137071. Only a negative base makes the product negative, and then
        // defaultVal is returned.
        if (level < 0) {
            level = 0;
        }
        if (level > reopenMaxLevel) {
            level = reopenMaxLevel;
        }
        double delayDouble = reopenDelayBaseMs * Math.pow(reopenDelayFraction, level);

        if (delayDouble < 0) {
            return defaultVal;
        }
        return Math.round(delayDouble);
    }

    /**
     * 获取当前所处的等级，等级越高，限制时间越长
     */
    private int getCurrentLimitLevel() {
        // The stored value is clamped, so a smaller reopenMaxLevel from config also caps a level
        // stored earlier.
        int level = preferences.getInt(KEY_LIMIT_LEVEL, 0);
        if (level < 0) {
            level = 0;
        }
        if (level > reopenMaxLevel) {
            level = reopenMaxLevel;
        }
        return level;
    }

    /**
     * 设置当前所处的等级
     */
    private void setCurrentLimitLevel(int newLevel) {
        // Level and timestamp are written in one edit, because initLimitState needs both to
        // measure elapsed suppression after a restart. Any pending reopen is then replaced by one
        // for the new level's delay.
        if (newLevel < 0) {
            Logger.error(TAG, "[setCurrentLimitLevel] level can't be negative!");
            return;
        }
        Logger.info(TAG, "[setCurrentLimitLevel] level is set to " + newLevel);
        preferences.edit()
                .putInt(KEY_LIMIT_LEVEL, newLevel)
                .putLong(KEY_LIMIT_LEVEL_UPDATE_TIME, System.currentTimeMillis()).apply();

        long delay = calculateReopenDelay(newLevel, reopenMaxLevel, reopenDelayBaseMs);
        reopenHandler.updateReopenTime(delay);
        Logger.info(TAG, "[setCurrentLimitLevel] limit will be re-enableed in " + delay + "");
    }

    private long getLevelUpdateTime() {
        // A missing timestamp reads as now, so a level stored without a time counts as just set.
        return preferences.getLong(KEY_LIMIT_LEVEL_UPDATE_TIME, System.currentTimeMillis());
    }

    /**
     * At the maximum the same level is stored again, which still refreshes the timestamp and
     * restarts the full maximum delay. Example with a maximum of 4: level 3 becomes 4, and level 4
     * stays 4.
     */
    private void increaseLimitLevel() {
        final int currentLevel = getCurrentLimitLevel();
        final int newLevel = currentLevel + 1;
        if (newLevel > reopenMaxLevel) {
            Logger.info(TAG, "[increaseCurrentLimitLevel] reaching max limit level: " + reopenMaxLevel);
            setCurrentLimitLevel(currentLevel);
        } else {
            setCurrentLimitLevel(newLevel);
        }
    }

    public void release() {
    }

    /**
     * Delivers delayed reopen messages on the main looper; it holds the strategy only through a
     * WeakReference, so a pending message does not keep the strategy reachable.
     */
    private static class ReopenHandler extends Handler {
        private static final int MSG_REOPEN = 0;
        private WeakReference<OnlinePlayerLimitStrategy> ownerRef;

        public ReopenHandler(OnlinePlayerLimitStrategy owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        public void updateReopenTime(long reopenDelay) {
            Logger.info(TAG, "[updateReopenTime] reopen delay is set to: " + reopenDelay);
            // Removing first keeps at most one reopen pending, so the newest level's delay always
            // wins.
            removeMessages(MSG_REOPEN);
            Message msg = obtainMessage(MSG_REOPEN);
            msg.obj = reopenDelay;
            sendMessageDelayed(msg, reopenDelay);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REOPEN:
                    OnlinePlayerLimitStrategy strategy = ownerRef.get();
                    if (strategy == null) {
                        Logger.error(TAG, "[handleMessage] strategy is null.");
                        return;
                    }

                    // While buffering, raising the level schedules another, longer reopen. This
                    // repeats at the maximum delay until setSeekTable clears buffering, and then
                    // enableLimit resets the level to 0.
                    if (strategy.buffering) {
                        Logger.info(TAG, "[LimitReopenHandler.handleMessage] still buffering. increase limit");
                        strategy.increaseLimitLevel();
                    } else {
                        Logger.info(TAG, "[LimitReopenHandler.handleMessage] open limit");
                        strategy.enableLimit();
                    }
                    break;
            }
        }
    }
}

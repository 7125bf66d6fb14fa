package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics;

public final class PlayStatConstants extends StatConstants {
    public static final PlayStatConstants INSTANCE = new PlayStatConstants();
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String songIdKey = PlayStatConstants.INSTANCE.buildKey("songid");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String songTypeKey = PlayStatConstants.INSTANCE.buildKey("songtype");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String watchIdKey = PlayStatConstants.INSTANCE.buildKey("watch_id");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String watchTypeKey = PlayStatConstants.INSTANCE.buildKey("watchtype");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String mediaDurationKey = PlayStatConstants.INSTANCE.buildKey("mediaDuration");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String timeKey = PlayStatConstants.INSTANCE.buildKey("time");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String playTypeKey = PlayStatConstants.INSTANCE.buildKey("playtype");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String errorKey = PlayStatConstants.INSTANCE.buildKey("err");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String errorCodeKey = PlayStatConstants.INSTANCE.buildKey("errcode");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String hasFirstBufferKey = PlayStatConstants.INSTANCE.buildKey("hasFirstBuffer");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String secondCacheCountKey = PlayStatConstants.INSTANCE.buildKey("secondCacheCount");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String clippedKey = PlayStatConstants.INSTANCE.buildKey("clipped");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String time2Key = PlayStatConstants.INSTANCE.buildKey("time2");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String retryKey = PlayStatConstants.INSTANCE.buildKey("retry");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String streamUrlKey = PlayStatConstants.INSTANCE.buildKey("streamurl");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String hostKey = PlayStatConstants.INSTANCE.buildKey("host");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String cvKey = PlayStatConstants.INSTANCE.buildKey("cv");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String fileTypeKey = PlayStatConstants.INSTANCE.buildKey("filetype");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String traceKey = PlayStatConstants.INSTANCE.buildKey("trace");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String tjReportKey = PlayStatConstants.INSTANCE.buildKey("tjreport");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String playDeviceKey = PlayStatConstants.INSTANCE.buildKey("playdevice");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String topIdKey = PlayStatConstants.INSTANCE.buildKey("topid");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String topTypeKey = PlayStatConstants.INSTANCE.buildKey("toptype");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String string23Key = PlayStatConstants.INSTANCE.buildKey("string23");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String outDeviceKey = PlayStatConstants.INSTANCE.buildKey("outdev");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String urlKey = PlayStatConstants.INSTANCE.buildKey("url");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String searchIdKey = PlayStatConstants.INSTANCE.buildKey("searchid");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String docIdKey = PlayStatConstants.INSTANCE.buildKey("docid");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String playModeKey = PlayStatConstants.INSTANCE.buildKey("playmode");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String vkeyKey = PlayStatConstants.INSTANCE.buildKey("vkey");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String opTimeKey = PlayStatConstants.INSTANCE.buildKey("optime");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String timekeyKey = PlayStatConstants.INSTANCE.buildKey("timekey");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String sessionUuidKey = PlayStatConstants.INSTANCE.buildKey("uuid");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String uidKey = PlayStatConstants.INSTANCE.buildKey("uid");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String openUdidKey = PlayStatConstants.INSTANCE.buildKey("OpenUDID");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String openUdid2Key = PlayStatConstants.INSTANCE.buildKey("OpenUDID2");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String imeiKey = PlayStatConstants.INSTANCE.buildKey("imei");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String mccKey = PlayStatConstants.INSTANCE.buildKey("mcc");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String netTypeKey = PlayStatConstants.INSTANCE.buildKey("nettype");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String osKey = PlayStatConstants.INSTANCE.buildKey("os");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String modelKey = PlayStatConstants.INSTANCE.buildKey("model");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String versionKey = PlayStatConstants.INSTANCE.buildKey("version");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String cdnKey = PlayStatConstants.INSTANCE.buildKey("cdn");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String cdnIpKey = PlayStatConstants.INSTANCE.buildKey("cdnip");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String downSizeKey = PlayStatConstants.INSTANCE.buildKey("downsize");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String vipKey = PlayStatConstants.INSTANCE.buildKey("vip");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String hijackFlagKey = PlayStatConstants.INSTANCE.buildKey("hijackflag");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String singerIdKey = PlayStatConstants.INSTANCE.buildKey("singerid");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String fromPathKey = PlayStatConstants.INSTANCE.buildKey("from");
    @org.jetbrains.annotations.NotNull
    private static final java.lang.String vidKey = PlayStatConstants.INSTANCE.buildKey("vid");
    
    private PlayStatConstants() {
    }
    
    /**
     * ------------------------------------------------------------------------------------------------
     * constants for play stats
     * ------------------------------------------------------------------------------------------------
     */
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getSongId() {
        return songIdKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getSongType() {
        return songTypeKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getWatchId() {
        return watchIdKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getWatchType() {
        return watchTypeKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getMediaDurationSecond() {
        return mediaDurationKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getPlaybackTimeSecond() {
        return timeKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getPlayType() {
        return playTypeKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getError() {
        return errorKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getErrorCode() {
        return errorCodeKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getHasFirstBuffer() {
        return hasFirstBufferKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getSecondCacheCount() {
        return secondCacheCountKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getClipped() {
        return clippedKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getPrepareTime() {
        return time2Key;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getDownloadRetryCount() {
        return retryKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getStreamUrl() {
        return streamUrlKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getHost() {
        return hostKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getCv() {
        return cvKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getFiletype() {
        return fileTypeKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getTrace() {
        return traceKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getTjreport() {
        return tjReportKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getPlaydevice() {
        return playDeviceKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getTopid() {
        return topIdKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getToptype() {
        return topTypeKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getString23() {
        return string23Key;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getOutdev() {
        return outDeviceKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getUrl() {
        return urlKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getSearchid() {
        return searchIdKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getDocid() {
        return docIdKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getPlaymode() {
        return playModeKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getVkey() {
        return vkeyKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getOptime() {
        return opTimeKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getTimekey() {
        return timekeyKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getSession_uuid() {
        return sessionUuidKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getUid() {
        return uidKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getOpenUDID() {
        return openUdidKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getOpenUDID2() {
        return openUdid2Key;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getImei() {
        return imeiKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getMcc() {
        return mccKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getNettype() {
        return netTypeKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getOs() {
        return osKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getModel() {
        return modelKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getVersion() {
        return versionKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getCdn() {
        return cdnKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getCdnip() {
        return cdnIpKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getDownsize() {
        return downSizeKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getVip() {
        return vipKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getHijackFlag() {
        return hijackFlagKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getSingerId() {
        return singerIdKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getFromPath() {
        return fromPathKey;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getVid() {
        return vidKey;
    }
    
    /**
     * Maps a song quality type to the value reported in play stats; unknown types give -1.
     */
    @android.annotation.SuppressLint(value = {"SwitchIntDef"})
    public final int getSongQualityTypesStat(@com.tencent.component.song.definition.SongQualityDef()
    int value) {
        switch (value) {
            case 0:
                return 1;
            case 1:
                return 4;
            case 2:
                return 5;
            case 3:
                return 3;
            case 5:
                return 8;
            case 6:
                return 6;
            case 8:
                return 10;
            case 26:
                return 13;
            default:
                return -1;
        }
    }

    public enum Errors {
        OTHER(1),
        NETWORK(2),
        SYSTEM_PLAYER(3),
        QQMUSIC_PLAYER(4),
        VKEY(5),
        MEDIA_MANAGER(6),
        BLOCK(7);

        private final int statValue;

        Errors(int statValue) {
            this.statValue = statValue;
        }

        public final int getStatValue() {
            return statValue;
        }
    }

    public enum PlayType {
        LOCAL(1),
        DOWNLOAD(2),
        ONLINE(4);

        private final int statValue;

        PlayType(int statValue) {
            this.statValue = statValue;
        }

        public final int getStatValue() {
            return statValue;
        }
    }

    public enum BufferType {
        PART(1),
        NONE(2),
        TOTAL(3);

        private final int stateValue;

        BufferType(int stateValue) {
            this.stateValue = stateValue;
        }

        public final int getStateValue() {
            return stateValue;
        }
    }

    public enum PlayModeType {
        LIST_REPEAT(1),
        SONG_REPEAT(2),
        LIST_SHUFFLE(3),
        OTHER(4);

        private final int statValue;

        PlayModeType(int statValue) {
            this.statValue = statValue;
        }

        public final int getStatValue() {
            return statValue;
        }
    }
}

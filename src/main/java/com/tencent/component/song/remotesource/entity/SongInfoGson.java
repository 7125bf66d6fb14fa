/*
 * Holds a top-level song record parsed from JSON. Rank fields are keyed by RankKeys, core song
 * fields by SongKeys, and the album, singer, action, file, volume and pay data sit in nested
 * objects. The class implements both key interfaces, so their constants appear unqualified in the
 * annotations; this compiles only because no constant name is declared in both. toString writes
 * the whole object back out as JSON through one shared Gson, and isSongType tests data_type.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.RankKeys;
import com.tencent.component.song.remotesource.keys.SongKeys;

import java.io.Serializable;
import java.util.List;

public class SongInfoGson implements RankKeys, SongKeys, Serializable {
    private static final Gson GSON = new Gson();

    @SerializedName(RankKeys.addTimeKey)
    @Expose
    public int addTime;
    @SerializedName(RankKeys.longRadioKey)
    @Expose
    public int longRadio;
    @SerializedName(RankKeys.bpmKey)
    @Expose
    public long bpm;

    @SerializedName(RankKeys.rankFlagKey)
    @Expose
    public int rankFlag;

    @SerializedName(RankKeys.rankTypeKey)
    @Expose
    public int rankType;

    @SerializedName(RankKeys.rankValueKey)
    @Expose
    public String rankValue;

    @SerializedName(RankKeys.rankTypeUrlKey)
    @Expose
    public String rankTypeUrl;

    @SerializedName(RankKeys.subTypeKey)
    @Expose
    public int subType;

    @SerializedName(RankKeys.rcReasonKey)
    @Expose
    public String rcReason;

    @SerializedName(RankKeys.rcOutReasonKey)
    @Expose
    public String rcOutReason;

    @SerializedName(RankKeys.rcLinkKey)
    @Expose
    public String rcLink;

    @SerializedName(RankKeys.replaceIdKey)
    @Expose
    public long replaceId;

    /* song info */
    @SerializedName(idKey)
    @Expose
    public long id;
    @SerializedName(typeKey)
    @Expose
    public int type;

    @SerializedName(titleKey)
    @Expose
    public String title;
    @SerializedName(midKey)
    @Expose
    public String mid;
    @SerializedName(subtitleKey)
    @Expose
    public String subtitle;
    @SerializedName(nameKey)
    @Expose
    public String name;
    @SerializedName(indexCdKey)
    @Expose
    public int indexCd;
    @SerializedName(indexAlbumKey)
    @Expose
    public int indexAlbum;
    @SerializedName(intervalKey)
    @Expose
    public int interval;
    @SerializedName(isOnlyKey)
    @Expose
    public int isOnly;
    @SerializedName(languageKey)
    @Expose
    public int language;
    @SerializedName(genreKey)
    @Expose
    public int genre;
    @SerializedName(statusKey)
    @Expose
    public int status;
    @SerializedName(fNoteKey)
    @Expose
    public String fNote;
    @SerializedName(urlKey)
    @Expose
    public String url;
    @SerializedName(versionKey)
    @Expose
    public int version;

    @SerializedName(ksongKey)
    @Expose
    public SongKSongGson ksong;
    @SerializedName(timePublicKey)
    @Expose
    public String timePublic;

    /* MV */
    @SerializedName(mvKey)
    @Expose
    public SongMvGson mv;

    @SerializedName(pingpongKey)
    @Expose
    public String pingpong;

    /**
     * Binds to subTitle with a capital T. JSON key matching is case-sensitive, so this is a
     * different key from the subtitle key bound above. Gson would throw if two fields here shared
     * one key.
     */
    @SerializedName(subTitleKey)
    @Expose
    public String smartLabelSwitch;

    /* 收藏人数 */
    @SerializedName(favCountKey)
    @Expose
    public long favCount;

    /**
     * Reads the JSON array under the singer key and is null when that key is absent, so callers
     * must check for null before iterating.
     */
    @SerializedName(singerKey)
    @Expose
    public List<SongSingerGson> singerList;

    @SerializedName(albumKey)
    @Expose
    public SongAlbumGson album;

    @SerializedName(actionKey)
    @Expose
    public SongActionGson action;

    @SerializedName(fileKey)
    @Expose
    public SongFileGson file;

    /* volume */
    @SerializedName(volumeKey)
    @Expose
    public SongVolumeGson volume;

    @SerializedName(modifyStampKey)
    @Expose
    public long modifyStamp;

    @SerializedName(dataTypeKey)
    @Expose
    public long dataType;

    @SerializedName(tjReportKey)
    @Expose
    public String tjReport;

    @SerializedName(traceKey)
    @Expose
    public String trace;

    @SerializedName(payKey)
    @Expose
    public SongPayGson pay;

    /**
     * Gson creates instances through this constructor, so any field initializer in this class acts
     * as the default for an absent key.
     */
    public SongInfoGson() {
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }

    public boolean isSongType() {
        // Only a data_type of exactly 1 counts as a song: 2 gives false, and an absent key leaves
        // 0, which also gives false.
        return dataType == 1;
    }
}

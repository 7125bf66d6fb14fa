/*
 * Defines JSON key names for the rank and rc fields that sit directly on the song record in
 * SongInfoGson. Values mix camelCase and snake_case, as in rankFlag and rc_reason, and must match
 * the JSON exactly.
 */
package com.tencent.component.song.remotesource.keys;

public interface RankKeys {
    String rankFlagKey = "rankFlag";
    String rankTypeUrlKey = "rankTypeUrl";
    String rcReasonKey = "rc_reason";
    String subTypeKey = "subtype";
    String rankTypeKey = "rankType";
    String rankValueKey = "rankValue";
    String rcOutReasonKey = "rc_out_reason";
    String rcLinkKey = "rc_link";
    String addTimeKey = "addtime";
    String longRadioKey = "longradio";
    String bpmKey = "bpm";
    String replaceIdKey = "replaceid";
}

/*
 * Defines JSON key names that SongInfoGson reads, both for the song's own fields and for the keys
 * under which its nested objects appear. subtitleKey and subTitleKey differ only in the case of
 * one letter, and because key matching is case-sensitive they name two different JSON keys.
 */
package com.tencent.component.song.remotesource.keys;

public interface SongKeys {
    String actionKey = "action";
    String versionKey = "version";
    String traceKey = "trace";
    String modifyStampKey = "modify_stamp";
    String dataTypeKey = "data_type";
    String tjReportKey = "tj_report";
    String idKey = "id";
    String typeKey = "type";
    String titleKey = "title";
    String midKey = "mid";
    String subtitleKey = "subtitle";
    String nameKey = "name";
    String indexCdKey = "index_cd";
    String indexAlbumKey = "index_album";
    String intervalKey = "interval";
    String isOnlyKey = "isonly";
    String languageKey = "language";
    String genreKey = "genre";
    String statusKey = "status";
    String fNoteKey = "fnote";
    String urlKey = "url";
    String timePublicKey = "time_public";
    String pingpongKey = "pingpong";
    String subTitleKey = "subTitle";
    String favCountKey = "favcount";
    String singerKey = "singer";
    String albumKey = "album";
    String mvKey = "mv";
    String ksongKey = "ksong";
    String fileKey = "file";
    String volumeKey = "volume";
    String payKey = "pay";
}

/*
 * Singleton holding one Cgi endpoint built from a primary and a backup address; it is created once
 * at class load and the getter returns that same instance.
 */
package com.tencent.qqmusic.framework.module.interfaces.network;

import com.tencent.qqmusiccommon.appconfig.Cgi;


import org.jetbrains.annotations.NotNull;

public final class CgiConfig {
    public static final CgiConfig INSTANCE = new CgiConfig();

    @NotNull
    private static final Cgi CGI_DOWNLOAD_SONG_HISTORY_URL = new Cgi("primary.example/fcgi-bin/fcg_downloadhistorylist.fcg", "backup.example/mobile/fcgi-bin/fcg_downloadhistorylist.fcg");

    private CgiConfig() {
    }

    @NotNull
    public final Cgi getCGI_DOWNLOAD_SONG_HISTORY_URL() {
        return CGI_DOWNLOAD_SONG_HISTORY_URL;
    }
}

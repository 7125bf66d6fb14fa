package com.tencent.qqmusic.framework.module.interfaces.network;

import com.tencent.qqmusiccommon.appconfig.Cgi;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", d2 = {"Lcom/tencent/qqmusic/framework/module/interfaces/network/CgiConfig;", "", "()V", "CGI_DOWNLOAD_SONG_HISTORY_URL", "Lcom/tencent/qqmusiccommon/appconfig/Cgi;", "getCGI_DOWNLOAD_SONG_HISTORY_URL", "()Lcom/tencent/qqmusiccommon/appconfig/Cgi;", "framework_release"})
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

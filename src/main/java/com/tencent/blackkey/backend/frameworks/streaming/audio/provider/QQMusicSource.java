/*
 * Builds the streaming request for a track from its play arguments. It reads
 * QQMusicStreamingExtraArgs, rejects missing arguments or NULL quality, and then resolves a URL,
 * either one already held in the arguments or one fetched from the song URL manager and prefixed
 * with the CDN host. Every failure is raised as a StreamSourceException that carries the source
 * name and the play-args URI. Each instance builds its cache once, in the constructor.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.provider;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.blackkey.backend.frameworks.streaming.common.ICdnManager;
import com.tencent.blackkey.backend.frameworks.streaming.common.ISongUrlManager;
import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.QQMusicMediaCache;
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.CantGetUrlException;
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.FetchExtraParam;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.common.frameworks.runtime.IModularContext;
import com.tencent.blackkey.common.utils.UrlUtilsKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.source.MediaSourceProvider;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.cache.MediaCache;
import com.tencent.blackkey.media.player.exceptions.StreamSourceException;
import com.tencent.component.song.definition.SongQuality;
import com.tencent.component.song.definition.SongType;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;

public class QQMusicSource implements MediaSourceProvider {
    private final MediaCache loader;
    private final Context context;
    public final static String SOURCE_NAME = "QQMusicSource";

    public QQMusicSource(Context context) {
        this.context = context;
        // The cache gets the application context rather than the context that was passed in.
        this.loader = new QQMusicMediaCache(context.getApplicationContext());
    }

    @NonNull
    @Override
    public MediaCache getConfig() {
        return loader;
    }


    @Override
    @NonNull
    public StreamingRequest createDataSource(@NonNull PlayArgs playArgs) throws StreamSourceException {
        // This returns null when the play args hold no extra args of this class, and that case is
        // rejected just below.
        QQMusicStreamingExtraArgs extraArgs = playArgs.getExtraArgs(QQMusicStreamingExtraArgs.class);
        Uri uri = playArgs.getUri();

        if (extraArgs == null) {
            throw new StreamSourceException(SOURCE_NAME, "未知流媒体参数", uri.toString());
        }

        // NULL quality means the song may not be played, and it is checked before URL resolution
        // so that no fetch is attempted.
        if (extraArgs.getQuality() == SongQuality.NULL) {
            Logger.e("QQMusicSource", "[createStreamingRequest] oops. looks like you can't play this song (O_O)");
            throw new StreamSourceException(SOURCE_NAME, "没有播放权限", uri.toString());
        }

        String url;
        try {
            url = buildPlayUrl(extraArgs);
        } catch (CantGetUrlException e) {
            // The fetch error is kept as the cause, so the original failure stays visible.
            throw new StreamSourceException(SOURCE_NAME, "获取播放链接错误", uri.toString(), e);
        }

        extraArgs.getSongType();
        SongType songType = SongType.KSONG;

        // The request is built from the resolved URL alone, and the play-args URI is used only in
        // the error messages above.
        return new StreamingRequest(Uri.parse(url), null);
    }

    @Override
    public String toString() {
        // This returns the same constant as getName.
        return getName();
    }

    // 根据当前的播放参数建立播放 url，已有合法 url 时直接使用
    private String buildPlayUrl(QQMusicStreamingExtraArgs extraArgs) throws CantGetUrlException {
        String url = extraArgs.getUrl();
        // A non-empty, valid URL already present in the arguments is used as it is, which skips
        // the CDN lookup and the fetch.
        if (!TextUtils.isEmpty(url) && UrlUtilsKt.isValidUrl(url)) {
            return url;
        }

        // The CDN and song URL managers are both looked up from the modular context derived from
        // the stored context.
        IModularContext context = ContextUtilKt.modularContext(this.context);

        String baseUrl = context.getManager(ICdnManager.class).getCdn();
        FetchExtraParam param = new FetchExtraParam();
        param.setType(1);
        param.setEnabled(true);
        // The fetched URL is appended straight to the CDN host, with no separator added.
        return baseUrl + context.getManager(ISongUrlManager.class).fetch(extraArgs, param, false).getUrlByNet();
    }


    @NonNull
    @Override
    public String getName() {
        return SOURCE_NAME;
    }

    @Override
    public boolean isSupported(@NonNull PlayArgs playArgs) {
        // This accepts every PlayArgs, so unsuitable arguments are only rejected later, in
        // createDataSource.
        return true;
    }
}

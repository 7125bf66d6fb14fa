/*
 * Importable manager that resolves stream URLs for songs. fetch resolves one URL synchronously and
 * throws CantGetUrlException when it cannot, prefetch resolves a slice of a list as a Completable,
 * and invalidateCache drops a stored result. DefaultImpls fills in default arguments chosen by a
 * bit mask.
 */
package com.tencent.blackkey.backend.frameworks.streaming.common;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.CantGetUrlException;
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.FetchExtraParam;
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.ISongUrlInfo;
import com.tencent.blackkey.common.frameworks.moduler.IManager;
import com.tencent.blackkey.common.frameworks.moduler.Import;

import io.reactivex.Completable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Import
public interface ISongUrlManager extends IManager {

    /**
     * Annotated nullable, so callers may pass a null URL.
     */
    void invalidateCache(@Nullable String streamUrl);

    @NotNull
    ISongUrlInfo fetch(@NotNull QQMusicStreamingExtraArgs songInfo, @NotNull FetchExtraParam extraParam, boolean download) throws CantGetUrlException;

    @NotNull
    Completable prefetch(@NotNull List<QQMusicStreamingExtraArgs> songInfoList, int offset, int size, boolean download);

    // Default-argument helpers: bit 2 of the mask fills in the second argument, bit 4 the third
    public final class DefaultImpls {

        @NotNull
        public static Completable prefetch(ISongUrlManager manager, List songInfoList, int offset, int size, boolean download, int mask, Object obj) {
            // For example, a 10-item list with mask 6 calls prefetch(list, 0, 10, download), while
            // mask 0 passes the given offset and size through. download is passed unchanged
            // whatever the mask.
            return manager.prefetch(songInfoList, (mask & 2) != 0 ? 0 : offset, (mask & 4) != 0 ? songInfoList.size() : size, download);
        }

        @NotNull
        public static ISongUrlInfo fetch(ISongUrlManager songUrlManager, QQMusicStreamingExtraArgs songInfo, FetchExtraParam fetchExtraParam, boolean download, int mask, Object obj) throws CantGetUrlException {
            // Bit 2 replaces the passed value, even a non-null one, with a fresh FetchExtraParam.
            if ((mask & 2) != 0) {
                fetchExtraParam = new FetchExtraParam();
            }
            return songUrlManager.fetch(songInfo, fetchExtraParam, download);
        }
    }
}

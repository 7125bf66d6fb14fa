/*
 * Keeps a static map from origin strings to factories that build media source providers. Callers
 * register a factory under an origin, then resolve one origin or a list of them, and each
 * resolution builds a new provider from its factory. Resolving an origin with no registered
 * factory throws a RuntimeException.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.provider;

import androidx.annotation.NonNull;

import com.tencent.blackkey.media.source.MediaSourceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSourceRegistry {
    /**
     * This map is shared by all callers, and registering an origin a second time replaces its
     * earlier factory.
     */
    private static final Map<String, SourceFactory> factories = new HashMap<>();

    @NonNull
    public static List<MediaSourceProvider> getSources(List<String> originList) {
        // The result keeps the input order and has one provider per entry, so duplicate origins
        // give separate instances; an empty list gives an empty list, and one unknown origin
        // aborts the whole call.
        List<MediaSourceProvider> list = new ArrayList<>(originList.size());
        for (String origin : originList) {
            MediaSourceProvider provider = getSource(origin);
            list.add(provider);
        }
        return list;
    }

    @NonNull
    public static MediaSourceProvider getSource(@NonNull String origin) {
        SourceFactory f = factories.get(origin);
        if (f == null) {
            throw new RuntimeException("can't find provider factory for id: " + origin);
        }
        return f.create();
    }

    public static void register(@NonNull String origin, @NonNull SourceFactory factory) {
        factories.put(origin, factory);
    }

    public interface SourceFactory {
        @NonNull
        MediaSourceProvider create();
    }
}

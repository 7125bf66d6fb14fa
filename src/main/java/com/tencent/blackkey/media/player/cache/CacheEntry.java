/*
 * Abstract base for a cached media file tied to a key and a mode, ordered so entries can be
 * sorted. Subclasses supply availability and same-kind ordering. Entries of different kinds fall
 * back to comparing file sizes.
 */
package com.tencent.blackkey.media.player.cache;

import androidx.annotation.NonNull;

import com.tencent.blackkey.media.player.PlayerState;

import java.io.File;

public abstract class CacheEntry implements Comparable<CacheEntry> {
    public final File file;
    public final String key;
    @PlayerState
    public final int mode;

    public CacheEntry(File file, String key, int mode) {
        this.file = file;
        this.key = key;
        this.mode = mode;
    }

    public boolean isValid() {
        return isAvailable();
    }

    /**
     * Entries of the same kind are ordered by {@link #compareSameKind(CacheEntry)},
     * entries of different kinds by the difference of their file lengths.
     */
    public int compareWith(@NonNull CacheEntry otherEntry) {
        if (otherEntry.getClass() != this.getClass()) {
            // The long difference is clamped to the int range before the cast, so lengths of
            // 5,000,000,000 and 0 give Integer.MAX_VALUE instead of a wrapped value.
            return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, file.length() - otherEntry.file.length()));
        }
        return compareSameKind(otherEntry);
    }

    @Override
    public int compareTo(@NonNull CacheEntry entry) {
        return compareWith(entry);
    }

    protected abstract int compareSameKind(@NonNull CacheEntry otherEntry);

    protected abstract boolean isAvailable();
}

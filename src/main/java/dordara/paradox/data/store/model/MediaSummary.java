/*
 * Room entity summarising media, built by fromEntity from a MediaInfo. It copies the title and
 * track count, takes addedAt from the history info and derives the id from the uri's hash.
 */
package dordara.paradox.data.store.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import dordara.paradox.data.entity.MediaInfo;

@Entity
public class MediaSummary {
    @PrimaryKey
    public int id;
    public String title;
    public long addedAt;
    public int trackCount;
    public String artist;
    public String genre;

    public static MediaSummary fromEntity(MediaInfo mediaInfo) {
        MediaSummary mediaSummary = new MediaSummary();
        mediaSummary.title = mediaInfo.getTitle();
        mediaSummary.trackCount = (int) mediaInfo.getTrackCount();
        // Missing history info yields an addedAt of 0 instead of failing.
        mediaSummary.addedAt = mediaInfo.getHistoryInfo() != null ? mediaInfo.getHistoryInfo().getAddedAt() : 0;
        mediaSummary.id = mediaInfo.getUri().hashCode();
        mediaSummary.artist = mediaInfo.getSortKey();
        mediaSummary.genre = mediaInfo.getSortLocale();
        return mediaSummary;
    }
}

/*
 * Room entity grouping a summary, album, tracks and statistics under a string id. Equality and
 * hash use only the id, and two null ids count as equal.
 */
package dordara.paradox.data.store.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity
public class PlaylistRecord {
    @PrimaryKey
    public String id;
    public MediaSummary summary;
    public Album album;
    public List<Track> tracks;
    public PlayStatisticsRecord statistics;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlaylistRecord playlist = (PlaylistRecord) o;

        return id != null ? id.equals(playlist.id) : playlist.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, consistent with equals treating null ids as equal.
        return id != null ? id.hashCode() : 0;
    }
}

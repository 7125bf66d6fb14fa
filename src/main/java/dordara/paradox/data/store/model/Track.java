/*
 * Room entity for a track with uri, artist, duration and start position. Equality and hash depend
 * only on id, as with Album.
 */
package dordara.paradox.data.store.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Track {
    @PrimaryKey
    public long id;
    public String title;
    public long duration;
    public long startPosition;
    public String uri;
    public String artist;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Track track = (Track) o;

        return id == track.id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}

/*
 * Room entity for an album whose equality and hash depend only on id, ignoring title, tracks and
 * other fields.
 */
package dordara.paradox.data.store.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity
public class Album {
    @PrimaryKey
    public long id;
    public String title;
    public long addedAt;
    //relationship
    public List<Track> tracks;
    public String genre;
    public String artwork;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Album album = (Album) o;

        return id == album.id;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32 bits so large ids still spread across hash buckets.
        return (int) (id ^ (id >>> 32));
    }
}

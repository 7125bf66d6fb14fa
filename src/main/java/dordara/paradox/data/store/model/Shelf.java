/*
 * Room entity for a titled shelf holding a list of playlist records under a numeric id.
 */
package dordara.paradox.data.store.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity
public class Shelf {
    @PrimaryKey
    public long id;
    public List<PlaylistRecord> playlists;
    public String title;
}

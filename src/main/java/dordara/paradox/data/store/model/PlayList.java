/*
 * Room entity for a play list tied to a play session through playSessionId. The foreign key
 * cascades, so deleting a session deletes its play lists. The index on playSessionId serves that
 * lookup, and the id passes to the Identifiable base.
 */
package dordara.paradox.data.store.model;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * Entity of record for playlist
 */
@Entity(foreignKeys = {
        @ForeignKey(entity = PlaySession.class,
                parentColumns = "id",
                childColumns = "playSessionId",
                onDelete = ForeignKey.CASCADE),
}, indices = {
        @Index(value = "playSessionId")})
public final class PlayList extends Identifiable {
    private int playIndex;
    // Must name an existing PlaySession id for the foreign key to hold.
    private int playSessionId;
    private int type;

    public PlayList(int id) {
        super(id);
    }

    public final int getPlayIndex() {
        return playIndex;
    }

    public final void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public final int getPlaySessionId() {
        return playSessionId;
    }

    public final void setPlaySessionId(int playSessionId) {
        this.playSessionId = playSessionId;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }
}

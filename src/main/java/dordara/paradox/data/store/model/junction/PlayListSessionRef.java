/*
 * Junction row linking a play session to a play list, keyed by the pair, so a list joins a given
 * session at most once. Both foreign keys cascade, so deleting the session or the list drops the
 * link, and each column has its own index for lookups from either side.
 */
package dordara.paradox.data.store.model.junction;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

import dordara.paradox.data.store.model.PlayList;
import dordara.paradox.data.store.model.PlaySession;

/**
 * Join record between a play session and its play lists.
 */
@Entity(tableName = "PlaySessionPlayList",
        primaryKeys = {"playSessionId", "playListId"},
        foreignKeys = {
                @ForeignKey(entity = PlaySession.class,
                        parentColumns = "id",
                        childColumns = "playSessionId",
                        onDelete = ForeignKey.CASCADE),
                @ForeignKey(entity = PlayList.class,
                        parentColumns = "id",
                        childColumns = "playListId",
                        onDelete = ForeignKey.CASCADE)},
        indices = {
                @Index(value = "playSessionId"),
                @Index(value = "playListId")})
public class PlayListSessionRef {
    public final int playSessionId;
    public final int playListId;

    // Takes the session id first and the list id second.
    public PlayListSessionRef(int playSessionId, int playListId) {
        this.playListId = playListId;
        this.playSessionId = playSessionId;
    }
}

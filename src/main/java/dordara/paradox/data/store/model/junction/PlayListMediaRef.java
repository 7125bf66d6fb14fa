/*
 * Junction row linking a play list to a media item, with the item's position stored in the
 * playMediaIndexInList column. The composite key on playListId and playMediaId lets each media
 * appear at most once per list. Both foreign keys cascade, so deleting either the list or the
 * media removes the link, and a separate index on each column serves lookups from either side.
 */
package dordara.paradox.data.store.model.junction;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

import dordara.paradox.data.store.model.PlayMedia;
import dordara.paradox.data.store.model.PlayList;

/**
 * Join record between a play list and its media.
 */
@Entity(tableName = "PlayListPlayMedia",
        primaryKeys = {"playListId", "playMediaId"},
        foreignKeys = {
                @ForeignKey(entity = PlayList.class,
                        parentColumns = "id",
                        childColumns = "playListId",
                        onDelete = ForeignKey.CASCADE),
                @ForeignKey(entity = PlayMedia.class,
                        parentColumns = "id",
                        childColumns = "playMediaId",
                        onDelete = ForeignKey.CASCADE)},
        indices = {
                @Index(value = "playMediaId"),
                @Index(value = "playListId")})
public class PlayListMediaRef {
    public final int playListId;
    public final int playMediaId;
    // id is not part of the primary key; it is the media's position in the list.
    @ColumnInfo(name = "playMediaIndexInList")
    public final int id;

    public PlayListMediaRef(int playListId, int playMediaId, int id) {
        this.playListId = playListId;
        this.playMediaId = playMediaId;
        this.id = id;
    }
}

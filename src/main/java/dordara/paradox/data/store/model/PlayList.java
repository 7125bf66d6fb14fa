package dordara.paradox.data.store.model;

import kotlin.Metadata;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * Entity of record for playlist
 */
@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\f\b\u0007\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001a\u0010\u0005\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\u0004R\u001a\u0010\t\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u0007\"\u0004\b\u000b\u0010\u0004R\u001a\u0010\f\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u0007\"\u0004\b\u000e\u0010\u0004\u00a8\u0006\u000f"}, d2 = {"Lornithopter/paradox/data/store/model/PlayList;",
        "Lornithopter/paradox/data/store/model/Identifiable;", "id", "", "(I)V", "playIndex", "getPlayIndex", "()I",
        "setPlayIndex", "playSessionId", "getPlaySessionId", "setPlaySessionId", "type", "getType", "setType",
        "paradox_release"})
@Entity(foreignKeys = {
        @ForeignKey(entity = PlaySession.class,
                parentColumns = "id",
                childColumns = "playSessionId",
                onDelete = ForeignKey.CASCADE),
}, indices = {
        @Index(value = "playSessionId")})
public final class PlayList extends Identifiable {
    private int playIndex;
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

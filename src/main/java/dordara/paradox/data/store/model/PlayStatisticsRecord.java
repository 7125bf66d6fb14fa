/*
 * Room entity holding play statistics, built from a MediaHistoryInfo by fromEntity. It copies
 * addedAt, updatedAt and playCount once and caches the record on the info, so later calls return
 * the same object.
 */
package dordara.paradox.data.store.model;

import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import dordara.paradox.data.entity.MediaHistoryInfo;

@Entity
public class PlayStatisticsRecord {
    @PrimaryKey
    public String id;
    public long addedAt;
    public long updatedAt;
    public long playCount;

    /**
     * Returns the record cached on the entity, creating and caching one if missing.
     */
    @Nullable
    public static PlayStatisticsRecord fromEntity(@Nullable MediaHistoryInfo info) {
        if (info == null) return null;
        // A cached record is returned as is, even if the info's counts have changed since it was
        // built.
        if (info.getRecord() != null) return info.getRecord();
        final PlayStatisticsRecord record = new PlayStatisticsRecord();
        record.addedAt = info.getAddedAt();
        record.updatedAt = info.getUpdatedAt();
        record.playCount = info.getPlayCount();
        info.setRecord(record);
        return record;
    }
}

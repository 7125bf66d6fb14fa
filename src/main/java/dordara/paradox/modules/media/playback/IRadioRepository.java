/*
 * Lookups of radio media by id. getInfo returns a non-null Maybe of its MediaInfo, while find and
 * getCover may return null, and getCover needs a Context to open the cover stream.
 */
package dordara.paradox.modules.media.playback;

public abstract interface IRadioRepository {
    
    @org.jetbrains.annotations.NotNull()
    public abstract io.reactivex.Maybe<dordara.paradox.data.entity.MediaInfo> getInfo(long radioId);
    
    @org.jetbrains.annotations.Nullable()
    public abstract dordara.paradox.data.entity.PlayMediaInfo find(long radioId);
    
    @org.jetbrains.annotations.Nullable()
    public abstract java.io.InputStream getCover(long radioId, @org.jetbrains.annotations.NotNull()
    android.content.Context context);
}

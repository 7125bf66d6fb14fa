package dordara.paradox.modules.media.playback;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u0004\u0018\u00010\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u001a\u0010\u0006\u001a\u0004\u0018\u00010\u00072\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\b\u001a\u00020\tH&J\u0016\u0010\n\u001a\b\u0012\u0004\u0012\u00020\f0\u000b2\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\r"}, d2 = {"Lornithopter/paradox/modules/media/playback/IRadioRepository;", "", "find", "Lornithopter/paradox/data/entity/PlayMediaInfo;", "radioId", "", "getCover", "Ljava/io/InputStream;", "context", "Landroid/content/Context;", "getInfo", "Lio/reactivex/Maybe;", "Lornithopter/paradox/data/entity/MediaInfo;", "paradox_release"})
public abstract interface IRadioRepository {
    
    @org.jetbrains.annotations.NotNull()
    public abstract io.reactivex.Maybe<dordara.paradox.data.entity.MediaInfo> getInfo(long radioId);
    
    @org.jetbrains.annotations.Nullable()
    public abstract dordara.paradox.data.entity.PlayMediaInfo find(long radioId);
    
    @org.jetbrains.annotations.Nullable()
    public abstract java.io.InputStream getCover(long radioId, @org.jetbrains.annotations.NotNull()
    android.content.Context context);
}

package dordara.paradox.modules.media.list;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = {"\0R\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\n\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\f\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\u000b\n\u0002\b\u0004\bf\u0018\u00002\u00020\u0001J \u0010\u0017\u001a\u00020\t2\b\b\u0001\u0010\u0018\u001a\u00020\t2\f\u0010\u0019\u001a\b\u0012\u0004\u0012\u00020\u001b0\u001aH&J\u0010\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001fH&J\b\u0010 \u001a\u00020\u001dH&J\u0012\u0010!\u001a\u0004\u0018\u00010\u001b2\u0006\u0010\"\u001a\u00020\u001bH&J\u0013\u0010#\u001a\u0004\u0018\u00010\u001b2\u0006\u0010$\u001a\u00020\tH\u00a6\u0002J\u001b\u0010#\u001a\u0004\u0018\u00010\u001b2\u0006\u0010$\u001a\u00020\t2\u0006\u0010%\u001a\u00020\tH\u00a6\u0002J\u0012\u0010&\u001a\u0004\u0018\u00010\u001b2\u0006\u0010'\u001a\u00020\tH&J\u0010\u0010(\u001a\u00020\t2\u0006\u0010$\u001a\u00020\tH&J\u000e\u0010)\u001a\b\u0012\u0004\u0012\u00020\u001b0\u001aH&J\u0010\u0010*\u001a\u00020\t2\u0006\u0010+\u001a\u00020,H&J \u0010-\u001a\u00020\u001d2\u0006\u0010\u000e\u001a\u00020\t2\u0006\u0010.\u001a\u00020/2\u0006\u0010\u0013\u001a\u00020\u0014H&J\u0010\u00100\u001a\u00020\u001d2\u0006\u0010\u000e\u001a\u00020\tH&J\b\u00101\u001a\u00020\u001dH&J\u0016\u00102\u001a\u00020\u001d2\f\u0010\u0019\u001a\b\u0012\u0004\u0012\u00020\u001b0\u001aH&J\u0010\u00103\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001fH&J\u0016\u00104\u001a\u00020\u001d2\f\u0010\u0019\u001a\b\u0012\u0004\u0012\u00020\u001b0\u001aH&J\"\u00105\u001a\u00020\u001d2\u0006\u0010.\u001a\u00020/2\b\b\u0001\u0010\b\u001a\u00020\t2\u0006\u0010\u0010\u001a\u00020\tH&J \u00106\u001a\u0002072\u0006\u00108\u001a\u00020\u001b2\u0006\u00109\u001a\u0002072\u0006\u0010:\u001a\u000207H&R\u0018\u0010\u0002\u001a\u00020\u0003X\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\u0004\u0010\u0005\"\u0004\b\u0006\u0010\u0007R\u001a\u0010\b\u001a\u00020\t8gX\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\n\u0010\u000b\"\u0004\b\f\u0010\rR\u0012\u0010\u000e\u001a\u00020\tX\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\u000f\u0010\u000bR\u001a\u0010\u0010\u001a\u00020\t8fX\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\u0011\u0010\u000b\"\u0004\b\u0012\u0010\rR\u0012\u0010\u0013\u001a\u00020\u0014X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0015\u0010\u0016\u00a8\u0006;"}, d2 = {"Lornithopter/paradox/modules/media/list/IPlaySessionControl;",
        "", "playState", "Lornithopter/paradox/modules/media/list/PlaySessionState;", "getPlayState",
        "()Lornithopter/paradox/modules/media/list/PlaySessionState;", "setPlayState",
        "(Lornithopter/paradox/modules/media/list/PlaySessionState;)V", "repeatMode", "", "getRepeatMode", "()I",
        "setRepeatMode", "(I)V", "sessionId", "getSessionId", "shiftMode", "getShiftMode", "setShiftMode", "statistics",
        "Lornithopter/paradox/data/entity/PlaySessionInfo$Statistics;", "getStatistics",
        "()Lornithopter/paradox/data/entity/PlaySessionInfo$Statistics;", "addMedia", "mode", "mediaList", "",
        "Lornithopter/paradox/data/entity/PlayMediaInfo;", "addSessionListener", "", "playSessionListener",
        "Lornithopter/paradox/modules/media/list/PlaySessionListener;", "clearAll", "find", "playMedia", "get",
        "direction", "distance", "getAt", "index", "getIndex", "getMediaList", "indexOf", "playUri",
        "Landroid/net/Uri;", "initSession", "playListInfo", "Lornithopter/paradox/data/entity/PlayListInfo;",
        "initiate", "release", "removeMedia", "removeSessionListener", "setMedia", "setPlayList", "updateIndex", "",
        "playMediaInfo", "byUser", "play", "paradox_release"})
public abstract interface IPlaySessionControl {
    /**
     * Initializes the session with the given play list and statistics.
     */
    public abstract void initSession(int sessionId, @org.jetbrains.annotations.NotNull()
    dordara.paradox.data.entity.PlayListInfo playListInfo, @org.jetbrains.annotations.NotNull()
    dordara.paradox.data.entity.PlaySessionInfo.Statistics statistics);
    
    /**
     * Sets the play list with the given repeat and shift modes.
     */
    public abstract void setPlayList(@org.jetbrains.annotations.NotNull()
    dordara.paradox.data.entity.PlayListInfo playListInfo, @dordara.paradox.modules.media.list.ShiftMode()
    int repeatMode, int shiftMode);
    
    /**
     * Session to clean and prepare to finish.
     */
    public abstract void release();
    
    public abstract int getShiftMode();
    
    public abstract void setShiftMode(int shiftMode);
    
    @dordara.paradox.modules.media.list.ShiftMode()
    public abstract int getRepeatMode();
    
    public abstract void setRepeatMode(int repeatMode);
    
    public abstract int getSessionId();
    
    @org.jetbrains.annotations.NotNull()
    public abstract dordara.paradox.data.entity.PlaySessionInfo.Statistics getStatistics();
    
    @org.jetbrains.annotations.NotNull()
    public abstract dordara.paradox.modules.media.list.PlaySessionState getPlayState();
    
    public abstract void setPlayState(@org.jetbrains.annotations.NotNull()
    dordara.paradox.modules.media.list.PlaySessionState playState);
    
    public abstract void setMedia(@org.jetbrains.annotations.NotNull()
    java.util.List<dordara.paradox.data.entity.PlayMediaInfo> mediaList);
    
    public abstract int addMedia(@dordara.paradox.modules.media.list.AddMode()
    int mode, @org.jetbrains.annotations.NotNull()
    java.util.List<dordara.paradox.data.entity.PlayMediaInfo> mediaList);
    
    public abstract void removeMedia(@org.jetbrains.annotations.NotNull()
    java.util.List<dordara.paradox.data.entity.PlayMediaInfo> mediaList);
    
    public abstract void clearAll();
    
    public abstract boolean updateIndex(@org.jetbrains.annotations.NotNull()
    dordara.paradox.data.entity.PlayMediaInfo playMediaInfo, boolean byUser, boolean play);
    
    /**
     * Get the media at the given distance in the given direction.
     */
    @org.jetbrains.annotations.Nullable()
    public abstract dordara.paradox.data.entity.PlayMediaInfo get(int direction, int distance);
    
    /**
     * Get the media of the given index of current list.
     */
    @org.jetbrains.annotations.Nullable()
    public abstract dordara.paradox.data.entity.PlayMediaInfo getAt(int index);
    
    /**
     * Get the media next in the given direction.
     */
    @org.jetbrains.annotations.Nullable()
    public abstract dordara.paradox.data.entity.PlayMediaInfo get(int direction);
    
    @org.jetbrains.annotations.Nullable()
    public abstract dordara.paradox.data.entity.PlayMediaInfo find(@org.jetbrains.annotations.NotNull()
    dordara.paradox.data.entity.PlayMediaInfo playMediaInfo);
    
    /**
     * Get the index in current list for the given direction.
     */
    public abstract int getIndex(int direction);
    
    /**
     * Get current list for current playing.
     */
    @org.jetbrains.annotations.NotNull()
    public abstract java.util.List<dordara.paradox.data.entity.PlayMediaInfo> getMediaList();
    
    public abstract int indexOf(@org.jetbrains.annotations.NotNull()
    android.net.Uri playUri);
    
    public abstract void initiate(int sessionId);
    
    public abstract void addSessionListener(@org.jetbrains.annotations.NotNull()
    dordara.paradox.modules.media.list.PlaySessionListener playSessionListener);
    
    public abstract void removeSessionListener(@org.jetbrains.annotations.NotNull()
    dordara.paradox.modules.media.list.PlaySessionListener playSessionListener);
}

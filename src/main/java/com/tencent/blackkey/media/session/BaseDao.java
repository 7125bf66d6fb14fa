package com.tencent.blackkey.media.session;

import android.net.Uri;

import com.tencent.blackkey.media.persistence.MediaPlayDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import dordara.paradox.data.entity.PlayListInfo;
import dordara.paradox.data.entity.PlayMediaInfo;
import dordara.paradox.data.entity.PlaySessionInfo;
import dordara.paradox.data.store.model.PlayList;
import dordara.paradox.data.store.model.PlayMedia;
import dordara.paradox.data.store.model.PlaySession;
import dordara.paradox.data.store.model.junction.PlayListMediaRef;
import dordara.paradox.data.store.model.junction.PlayListSessionRef;

/**
 * Reads and writes a whole play session (session row, its play lists and their media) through the
 * table DAOs of {@link MediaPlayDatabase}. The queries are Room's part (see PlaySessionDao, which
 * also runs each multi-step method here in one transaction).
 */
public abstract class BaseDao {
    private final MediaPlayDatabase db;

    public BaseDao(MediaPlayDatabase db) {
        this.db = db;
    }

    public abstract void deletePlayListsBySession(int id);

    public abstract void updateShiftMode(int id, int mode);

    public abstract void updateRepeatMode(int id, int mode);

    public abstract List<PlayList> getAllPlayMedia();

    public abstract List<PlayList> getPlayListsBySession(int id);

    public abstract List<PlayMedia> getPagedPlayMediaInPlayList(int id, int limit, int offset);

    public abstract List<PlayMedia> getPlayMediaInPlayList(int id);

    /**
     * Puts items at positions index, index + 1, ... of their play list in place of what stood
     * there, and makes playIndex the list's current position.
     */
    public void replacePlayMediaItems(int index, int playIndex, PlayMedia... items) {
        if (items.length == 0) {
            return;
        }
        int playListId = items[0].getPlayListId();
        List<PlayMedia> old = getPlayMediaInPlayList(playListId);
        for (int i = index; i < Math.min(old.size(), index + items.length); i++) {
            db.getPlayMediaDao().delete(old.get(i));
        }
        insertPlayMediaItems(index, items);
        db.getPlayListDao().updateIndex(playListId, playIndex);
    }

    /**
     * Saves items and joins them to their play list at positions index, index + 1, ...
     */
    public void insertPlayMediaItems(int index, PlayMedia... items) {
        db.getPlayMediaDao().upsertBulk(Arrays.asList(items));
        for (int i = 0; i < items.length; i++) {
            db.getPlayListPlayMediaDao().upsert(
                    new PlayListMediaRef(items[i].getPlayListId(), items[i].getId(), index + i));
        }
    }

    /**
     * Saves the session row with its play list; the list gets the id it is stored under.
     */
    public PlaySessionInfo insertPlaySession(PlaySessionInfo info) {
        PlaySession session = new PlaySession(info.getSessionId());
        session.setShiftMode(info.getShiftMode());
        session.setRepeatMode(info.getRepeatMode());
        session.setTopId(info.getStatistics().getTopId());
        session.setTopType(info.getStatistics().getTopType());
        session.setGlobalMediaPath(info.getStatistics().getGlobalMediaPath());
        db.getPlaySessionDao().upsert(session);
        insertPlayList(info.getPlayList(), info.getSessionId());
        return info;
    }

    /**
     * Saves a play list of session id, its media in order in place of those stored before.
     */
    public void insertPlayList(PlayListInfo info, int id) {
        PlayList list = new PlayList(info.getId());
        list.setPlaySessionId(id);
        list.setPlayIndex(info.getIndex());
        db.getPlayListDao().upsert(list);
        info.setId(list.getId());
        db.getPlaySessionPlayListDao().upsert(new PlayListSessionRef(id, list.getId()));
        db.getPlayMediaDao().deleteBulk(getPlayMediaInPlayList(list.getId()));
        insertPlayMediaInfos(info.getMediaList(), list.getId());
    }

    /**
     * Saves media as the content of play list id, in the collection's order.
     */
    public void insertPlayMediaInfos(Collection<PlayMediaInfo> mediaInfos, int id) {
        List<PlayMedia> items = new ArrayList<>(mediaInfos.size());
        for (PlayMediaInfo info : mediaInfos) {
            PlayMedia media = new PlayMedia(0, info.getUri().toString(), id);
            media.setLocalFileInfo(info.getLocalFileInfo());
            items.add(media);
        }
        insertPlayMediaItems(0, items.toArray(new PlayMedia[0]));
    }

    /**
     * Reads session id with its play list number playIndex; null when no such session is stored.
     */
    public PlaySessionInfo getPlaySession(int id, int playIndex) {
        PlaySession session = db.getPlaySessionDao().query(id);
        if (session == null) {
            return null;
        }
        PlaySessionInfo info = new PlaySessionInfo(id);
        info.setShiftMode(session.getShiftMode());
        info.setRepeatMode(session.getRepeatMode());
        info.getStatistics().copyFrom(new PlaySessionInfo.Statistics(
                session.getTopId(), session.getTopType(), session.getGlobalMediaPath()));
        List<PlayList> lists = getPlayListsBySession(id);
        if (playIndex >= 0 && playIndex < lists.size()) {
            PlayList list = lists.get(playIndex);
            List<PlayMediaInfo> media = new ArrayList<>();
            for (PlayMedia item : getPlayMediaInPlayList(list.getId())) {
                media.add(PlayMediaInfo.fromUri(Uri.parse(item.getUri()), item.getLocalFileInfo()));
            }
            info.setPlayList(new PlayListInfo(list.getId(), list.getPlayIndex(), media));
        }
        return info;
    }
}

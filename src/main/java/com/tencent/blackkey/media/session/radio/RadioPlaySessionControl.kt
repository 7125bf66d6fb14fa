/*
 * Runs a radio-style play session: a PlaySessionInfo whose playlist keeps growing by loading more
 * media whenever only a few items remain after the current index. initiate or initSession loads or
 * creates the session, starts a search, subscribes to searchSignal and then fires PREPARED and
 * content events. updateIndex and requestLoadMore push into searchSignal, which on the scheduler
 * calls searchAndAppendRadioIfNeeded with Append. Each load result goes to the arranger, is
 * written to the database through invokeDbAction and is broadcast to both listener sets.
 * playSessionInfo must be set by initiate or initSession before most members are used.
 */
package com.tencent.blackkey.media.session.radio

import android.net.Uri
import com.tencent.blackkey.common.utils.Event
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.media.persistence.MediaPlayDatabase
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import dordara.paradox.data.entity.PlayListInfo
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.paradox.data.entity.PlaySessionInfo
import dordara.paradox.modules.media.event.PlayListContentChangedEvent
import dordara.paradox.modules.media.event.PlayListIndexChangedEvent
import dordara.paradox.modules.media.event.PlayListRepeatModeChangedEvent
import dordara.paradox.modules.media.event.PlayListShiftModeChangedEvent
import dordara.paradox.modules.media.event.PlaySessionStateEvent
import dordara.paradox.modules.media.list.IPlaySessionControl
import dordara.paradox.modules.media.list.PlaySessionListener
import dordara.paradox.modules.media.list.PlaySessionState
import dordara.paradox.modules.media.control.IPlaybackControl

/**
 * getLoader maps a session id to its loader, and scheduler runs both the database work and the
 * searchSignal handling.
 */
class RadioPlaySessionControl(
    private val getLoader: (Int) -> PlayMediaLoader,
    private val playbackControl: IPlaybackControl,
    private val arranger: IPlayListArranger,
    private val db: MediaPlayDatabase,
    private val scheduler: Scheduler) : IPlaySessionControl {
    companion object {
        private const val TAG: String = "RadioPlaySessionControl"
        /**
         * Default for radioBufferSize.
         */
        private const val RADIO_BUFFER_SIZE: Int = 3
    }

    /**
     * Passed unchanged to arranger.arrange: initiate and refreshNow use Refresh, initSession uses
     * Refresh for an existing session and Replace for a new one, and the searchSignal path uses
     * Append.
     */
    enum class ActionAfterSearch {
        Append,
        Refresh,
        Replace
    }

    /**
     * Fired by doSearchRadio: beforeLoading before each load, then onLoaded or onLoadingError, but
     * only while the loaded id still equals sessionId.
     */
    interface Listener {
        fun beforeLoading(id: Int)
        fun onLoaded(id: Int, resp: PlayMediaLoader.Response)
        fun onLoadingError(id: Int, e: Throwable)
    }

    /**
     * lateinit, so reading it before initiate or initSession throws
     * UninitializedPropertyAccessException; only sessionId guards with isInitialized.
     */
    private lateinit var playSessionInfo: PlaySessionInfo

    // 最近一次 initiate / initSession 传入的 session id
    private var workingSessionId: Int = 0

    /**
     * 0 means no session yet; initiate ignores id 0 and initSession rejects it, so 0 never names a
     * real session.
     */
    override val sessionId: Int
        get() = if (this::playSessionInfo.isInitialized) playSessionInfo.sessionId else 0

    /**
     * Holds the current load subscription; doSearchRadio disposes it before starting another, so
     * only the latest load can deliver results.
     */
    private var radioLoadingDaemon: Disposable? = null
    private var searching: Disposable? = null
    /**
     * A BehaviorSubject replays its latest value to a new subscriber, so a requestLoadMore made
     * before watchRadio subscribes still triggers one search on subscription; the Boolean itself
     * is ignored.
     */
    private val searchSignal = BehaviorSubject.create<Boolean>()

    /**
     * Subscribes only while searching is null, so repeated initiate or initSession calls share one
     * subscription.
     */
    private fun watchRadio() {
        if (searching == null) {
            searching = searchSignal.observeOn(scheduler)
                .subscribe { searchAndAppendRadioIfNeeded(ActionAfterSearch.Append) }
        }
    }

    private val listeners = Event<PlaySessionListener>()
    /**
     * Fixed at 3 and the setter discards the value; shiftMode below is fixed at 2 the same way.
     */
    override var repeatMode: Int
        get() = 3
        set(value) {}

    override var shiftMode: Int
        get() = 2
        set(value) {}

    /**
     * Fires only on a real change, and the event carries workingSessionId, so PREPARING already
     * reports the new id before playSessionInfo is replaced.
     */
    override var playState = PlaySessionState.UNINITIALIZED
        set(value) {
            if (field == value) {
                return
            }

            val old = field
            field = value
            listeners.fire {
                onPlaySessionStateChanged(PlaySessionStateEvent(workingSessionId, old, value))
            }
        }

    override val statistics: PlaySessionInfo.Statistics
        get() = playSessionInfo.statistics

    /**
     * A search runs only when size - index <= this value: with size 10, index 6 gives 4 and is
     * skipped, index 7 gives 3 and searches.
     */
    var radioBufferSize: Int = RADIO_BUFFER_SIZE

    /**
     * Skips both the buffer check and the loader-state check, and disposes any load in flight.
     */
    fun refreshNow() {
        Logger.info(TAG, "[refresh]")
        val id = sessionId
        doSearchRadio(getLoader(id), id, ActionAfterSearch.Refresh)
    }

    val radioListener = Event<Listener>()

    /**
     * Unlike refreshNow, this goes through the buffer and loading checks, runs on the scheduler
     * and needs watchRadio to have subscribed.
     */
    fun requestLoadMore() {
        Logger.info(TAG, "[loadMore]")
        searchSignal.onNext(true)
    }

    override operator fun get(direction: Int): PlayMediaInfo? {
        return get(direction, 1)
    }

    /**
     * Always passes loop = false; the partial list uses loop = true.
     */
    override operator fun get(direction: Int, distance: Int): PlayMediaInfo? {
        return doGet(direction, distance, false)
    }

    override fun getAt(index: Int): PlayMediaInfo? {
        return playSessionInfo.playList.getAt(index)
    }

    override fun find(playMedia: PlayMediaInfo): PlayMediaInfo? {
        // Locks on the playList object, the same monitor used by getIndex and doGet.
        synchronized(playSessionInfo.playList) {
            // firstOrNull returns null when no item matches.
            return playSessionInfo.playList.mediaList.firstOrNull { it == playMedia }
        }
    }

    /**
     * 初始化指定id的电台session：从数据库读取，不存在则新建，然后开始加载电台内容
     */
    override fun initiate(id: Int) {
        // An id of 0 is silently ignored here, while initSession throws for it.
        if (id == 0)
            return

        workingSessionId = id
        playState = PlaySessionState.PREPARING

        // Blocking, so playSessionInfo is assigned before the search below reads its playList.
        invokeDbAction(true) {
            var session = db.mediaPlayDao.getPlaySession(id, 0)
            if (session == null) {
                session = getDefaultPlaySession(id)
                db.mediaPlayDao.insertPlaySession(session)
            }
            playSessionInfo = session
        }

        // The buffer check may skip this when the stored list already has enough items past its
        // index.
        searchAndAppendRadioIfNeeded(ActionAfterSearch.Refresh)
        watchRadio()

        playState = PlaySessionState.PREPARED
        val list = playSessionInfo.playList
        val partialList = getPartialList()

        val contentEvent = PlayListContentChangedEvent(id, 0,
                index = list.index, playMediaInfoList = list.mediaList, partialList = partialList)
        // Old and new modes are equal, so listeners just receive the stored modes of the loaded
        // session.
        val shiftModeEvent = PlayListShiftModeChangedEvent(sessionId = id, oldShiftMode = playSessionInfo.shiftMode,
                newShiftMode = playSessionInfo.shiftMode, partialList = partialList)
        val repeatModeEvent = PlayListRepeatModeChangedEvent(sessionId = id, oldRepeatMode = playSessionInfo.repeatMode,
                newRepeatMode = playSessionInfo.repeatMode)
        listeners.fire {
            onContentChanged(contentEvent)
            onShiftModeChanged(shiftModeEvent)
            onRepeatModeChanged(repeatModeEvent)
        }
    }

    override fun initSession(id: Int, playListInfo: PlayListInfo,
                             statistics: PlaySessionInfo.Statistics) {
        if (id == 0) {
            throw IllegalArgumentException("sessionId can't be zero!")
        }

        // Read before any change; sessionId comes from playSessionInfo, so this is the previous
        // session's id.
        val oldSessionId = sessionId
        workingSessionId = id
        playState = PlaySessionState.PREPARING

        val action: ActionAfterSearch
        if (this::playSessionInfo.isInitialized) {
            // 更换播放列表
            playSessionInfo.statistics.copyFrom(statistics)

            // Keeps only the currently playing item, moved to index 0, so playback can continue
            // while new content loads; if nothing is playing the list ends up empty.
            playSessionInfo.playList.apply {
                val playing = getAt(index)
                mediaList.run {
                    clear()
                    playing?.let { add(it) }
                }
                index = 0
            }

            invokeDbAction(true) {
                if (oldSessionId != id) {
                    // remove old session
                    db.mediaPlayDao.deletePlayListsBySession(playSessionInfo.sessionId)
                }
                db.mediaPlayDao.insertPlaySession(playSessionInfo)
            }
            action = ActionAfterSearch.Refresh
        } else {
            val session = getDefaultPlaySession(id)
            session.statistics.copyFrom(statistics)

            // For a new session, any playlists stored under the new id are removed before the
            // fresh session is inserted.
            invokeDbAction(true) {
                if (oldSessionId != id) {
                    db.mediaPlayDao.deletePlayListsBySession(session.sessionId)
                }
                db.mediaPlayDao.insertPlaySession(session)
            }

            playSessionInfo = session
            action = ActionAfterSearch.Replace
        }

        searchAndAppendRadioIfNeeded(action)
        watchRadio()

        playState = PlaySessionState.PREPARED
        val list = playSessionInfo.playList
        val partialList = getPartialList()

        PlayListContentChangedEvent(id, 0,
                index = list.index, playMediaInfoList = list.mediaList, partialList = partialList).run {
            listeners.fire {
                onContentChanged(this@run)
            }
        }
    }

    /**
     * Disposes both subscriptions; registered listeners are kept.
     */
    override fun release() {
        searching?.dispose()
        radioLoadingDaemon?.dispose()
    }

    override fun setPlayList(playListInfo: PlayListInfo, repeatMode: Int, shiftMode: Int) {
        throw RuntimeException("电台不支持设置播放列表")
    }

    override fun getIndex(direction: Int): Int {
        synchronized(playSessionInfo.playList) {
            return playSessionInfo.playList.resolveIndex(direction, 1)
        }
    }

    /**
     * The search signal and index event are sent whether or not moveTo succeeded; the event pairs
     * the old index with list.index after the move.
     */
    override fun updateIndex(playMediaInfo: PlayMediaInfo, byUser: Boolean, play: Boolean): Boolean {
        val list = playSessionInfo.playList
        val old = list.index
        val success = playSessionInfo.playList.moveTo(playMediaInfo)

        searchSignal.onNext(true)
        PlayListIndexChangedEvent(sessionId, old, list.index, playSessionInfo.playList.size,
                playMediaInfo, byUser, getPartialList(), play).run {
            listeners.fire {
                onIndexChanged(this@run)
            }
        }

        // Non-blocking, so the index is saved on the scheduler after this method returns.
        invokeDbAction {
            db.playListDao.updateIndex(list.id, list.index)
        }

        return success
    }

    override fun addMedia(mode: Int, mediaList: List<PlayMediaInfo>): Int {
        val listInfo = playSessionInfo.playList
        // Mode 1 inserts after the current item and mode 2 appends: with index 4 and size 10 they
        // insert at 5 and 10, and that position is returned.
        val index: Int = when (mode) {
            1 -> listInfo.index + 1
            2 -> listInfo.size
            3 -> throw IllegalArgumentException("AppendMode.replace is not supported in addMedia!")
            else -> throw IllegalArgumentException("unknown mode: $mode")
        }

        listInfo.mediaList.addAll(index, mediaList)

        // Blocking write before listeners hear of the change.
        invokeDbAction(true) {
            db.mediaPlayDao.insertPlaySession(playSessionInfo)
        }

        PlayListContentChangedEvent(sessionId, 0,
                index = index, playMediaInfoList = listInfo.mediaList, partialList = getPartialList())
            .run {
                listeners.fire {
                    onContentChanged(this@run)
                }
            }

        return index
    }

    override fun setMedia(mediaList: List<PlayMediaInfo>) {
        throw RuntimeException("电台不支持修改列表")
    }

    override fun clearAll() {
        throw RuntimeException("电台不支持清空列表")
    }

    override fun removeMedia(mediaList: List<PlayMediaInfo>) {
        throw RuntimeException("电台不支持修改列表")
    }

    override fun getMediaList(): List<PlayMediaInfo> {
        return playSessionInfo.playList.mediaList
    }

    override fun addSessionListener(playSessionListener: PlaySessionListener) {
        listeners.register(playSessionListener)
    }

    override fun removeSessionListener(playSessionListener: PlaySessionListener) {
        listeners.unregister(playSessionListener)
    }

    /**
     * Returns -1 when no item has that uri; unlike find, it takes no lock.
     */
    override fun indexOf(playUri: Uri): Int =
            playSessionInfo.playList.mediaList.indexOfFirst {
                it.uri == playUri
            }

    private fun searchAndAppendRadioIfNeeded(action: ActionAfterSearch) {
        Logger.info(TAG, "[searchRadioIfNeeded] enter. action: $action")

        val list = playSessionInfo.playList

        val listSize = list.size
        val listIndex = list.index

        // The comparison counts the current item too, so the logged remaining value is one less
        // than size - index.
        if (listSize - listIndex > radioBufferSize) {
            Logger.info(TAG, "[searchRadioIfNeeded] buffer is enough. id: $sessionId, size: $listSize, index: $listIndex, remaining: ${listSize - (listIndex + 1)}")
            return
        }

        val id = sessionId

        val loader = getLoader(id)

        // A loader already in the Loading state is left alone rather than restarted.
        if (loader.state == PlayMediaLoader.State.Loading) {
            Logger.info(TAG, "[searchRadioIfNeeded] has been loading. id: $sessionId")
            return
        }

        Logger.info(TAG, "[searchRadioIfNeeded] start searching. id: $id, size: $listSize, index: $listIndex")

        doSearchRadio(loader, id, action)
    }

    private fun doSearchRadio(loader: PlayMediaLoader, id: Int, action: ActionAfterSearch) {
        radioLoadingDaemon?.dispose()
        radioListener.fire {
            beforeLoading(id)
        }
        // Each callback checks id == sessionId so results or errors from a session replaced in the
        // meantime are only logged.
        radioLoadingDaemon = loader.load()
                .subscribe({ resp ->
                    if (id == sessionId) {
                        Logger.info(TAG, "[searchRadioIfNeeded] got resp: ${resp.mediaList.size}. preload: ${resp.preload}")

                        // The arranger applies the action to playSessionInfo before it is saved
                        // and broadcast, so the saved and broadcast list is the arranged one.
                        arranger.arrange(action, resp, playSessionInfo, playbackControl)

                        invokeDbAction(true) {
                            db.mediaPlayDao.insertPlaySession(playSessionInfo)
                        }

                        val list = playSessionInfo.playList
                        PlayListContentChangedEvent(id, 0, index = list.index,
                                playMediaInfoList = list.mediaList,
                                partialList = getPartialList())
                                .run {
                                    listeners.fire {
                                        onContentChanged(this@run)
                                    }
                                }

                        radioListener.fire {
                            onLoaded(id, resp)
                        }

                    } else {
                        Logger.info(TAG, "[searchRadioIfNeeded] id has been changed. resp: $id, session: $sessionId")
                    }
                }, { e ->
                    if (id == sessionId) {
                        Logger.error(TAG, e, "[searchRadioIfNeeded] got error")
                        radioListener.fire {
                            onLoadingError(id, e)
                        }
                    } else {
                        Logger.error(TAG, e, "[searchRadioIfNeeded] got error but id has been changed. resp: $id, session: $sessionId")
                    }
                })
    }

    private fun doGet(direction: Int, distance: Int, loop: Boolean): PlayMediaInfo? {
        val list = playSessionInfo.playList
        synchronized(list) {
            // Directions 1 and -1 use next and previous with the loop flag, and distance is used
            // only for direction 0, through resolveIndex.
            return when (direction) {
                1 -> list.next(loop)
                -1 -> list.previous(loop)
                0 -> list.getAt(list.resolveIndex(direction, distance))
                else -> throw IllegalArgumentException("unsupported direction: $direction")
            }
        }
    }

    /**
     * Previous, current and next items with looping on; any entry may be null.
     */
    private fun getPartialList(): List<PlayMediaInfo?> =
            listOf(doGet(-1, 1, true),
                    doGet(0, 1, true),
                    doGet(1, 1, true))

    private fun getDefaultPlaySession(sessionId: Int): PlaySessionInfo {
        return PlaySessionInfo(sessionId)
    }

    private fun invokeDbAction(blocking: Boolean = false, action: () -> Unit) {
        // endTransaction runs in finally, so if action throws, setTransactionSuccessful is skipped
        // and the transaction is rolled back.
        val work = Completable.fromCallable {
            try {
                db.beginTransaction()
                action()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }.subscribeOn(scheduler)
        // blockingAwait waits on the calling thread and rethrows any failure, while subscribe()
        // returns at once with no error handler.
        if (blocking) {
            work.blockingAwait()
        } else {
            work.subscribe()
        }
    }
}

/*
 * Holds one play session in memory (its play list, current index, repeat and shift modes and
 * statistics), writes each change to MediaPlayDatabase and reports it to registered
 * PlaySessionListeners. initiate or initSession must run first with a non-zero id, because almost
 * every member reads playSessionInfo, which stays unset until then. A mutation usually updates the
 * in-memory PlaySessionInfo, builds an event that often carries the previous, current and next
 * items from getPartialList, notifies listeners, and then hands the database write to
 * invokeDbAction on the given scheduler. playState moves from UNINITIALIZED to PREPARING to
 * PREPARED, and each real change is announced.
 */
package com.tencent.blackkey.media.session

import android.net.Uri
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.media.persistence.MediaPlayDatabase
import io.reactivex.Completable
import io.reactivex.Scheduler
import java.util.concurrent.CopyOnWriteArrayList
import dordara.paradox.data.entity.PlayListInfo
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.paradox.data.entity.PlaySessionInfo
import dordara.paradox.modules.media.event.PlayListContentChangedEvent
import dordara.paradox.modules.media.event.PlayListIndexChangedEvent
import dordara.paradox.modules.media.event.PlayListRepeatModeChangedEvent
import dordara.paradox.modules.media.event.PlayListShiftModeChangedEvent
import dordara.paradox.modules.media.event.PlaySessionStateEvent
import dordara.paradox.modules.media.list.AddMode
import dordara.paradox.modules.media.list.IPlaySessionControl
import dordara.paradox.modules.media.list.PlaySessionListener
import dordara.paradox.modules.media.list.PlaySessionState
import dordara.paradox.modules.media.list.RepeatMode

class PlaySessionControl(private val db: MediaPlayDatabase,
                         private val scheduler: Scheduler) : IPlaySessionControl {
    private val TAG = "PlaySessionControl"

    /**
     * Set only by initiate (non-zero id) or initSession. Reading it earlier throws, and only
     * sessionId checks for that.
     */
    private lateinit var playSessionInfo: PlaySessionInfo
    /**
     * Set before the database load so that state events from the playState setter already carry
     * the new id, even when initiate gets 0 and no session is ever loaded.
     */
    private var workingSessionId = 0

    /**
     * Listeners hear only real transitions. Setting PREPARING twice in a row sends one event.
     */
    override var playState: PlaySessionState = PlaySessionState.UNINITIALIZED
        set(newValue) {
            if (newValue != field) {
                val oldValue = field
                field = newValue
                notifyPlayStateChanged(oldValue, field)
            }
        }

    /**
     * Copy-on-write, so a listener may add or remove listeners inside a callback; each forEach
     * walks the snapshot taken when it started.
     */
    private val playListListeners = CopyOnWriteArrayList<PlaySessionListener>()

    override val statistics: PlaySessionInfo.Statistics
        get() = playSessionInfo.statistics

    /**
     * Returns 0 instead of throwing while no session is loaded, which makes it the one member
     * usable before initiate.
     */
    override val sessionId: Int
        get() = if (::playSessionInfo.isInitialized) {
            playSessionInfo.sessionId
        } else {
            0
        }

    override var repeatMode: Int
        get() = playSessionInfo.repeatMode
        set(@RepeatMode value) {
            // An equal value is a no-op, with no event and no database write.
            if (value == playSessionInfo.repeatMode) {
                return
            }

            val oldValue = playSessionInfo.repeatMode
            playSessionInfo.repeatMode = value
            val event = PlayListRepeatModeChangedEvent.create(
                    playSessionInfo.sessionId, oldValue, playSessionInfo.repeatMode)
            // Listeners are told before the write, which runs asynchronously (synchronized
            // defaults to false), so they may see the new mode before it is stored.
            playListListeners.forEach { it.onRepeatModeChanged(event) }

            invokeDbAction({
                db.mediaPlayDao.updateRepeatMode(playSessionInfo.sessionId, playSessionInfo.repeatMode)
            })
        }

    override var shiftMode: Int
        get() = playSessionInfo.shiftMode
        set(value) {
            if (value == playSessionInfo.shiftMode) {
                return
            }

            val oldValue = playSessionInfo.shiftMode
            playSessionInfo.shiftMode = value
            // The partial list is computed after the new shift mode is stored in playSessionInfo.
            val event = PlayListShiftModeChangedEvent.create(
                    playSessionInfo.sessionId,
                    oldValue,
                    value, getPartialList()
            )
            playListListeners.forEach { it.onShiftModeChanged(event) }

            invokeDbAction({
                db.mediaPlayDao.updateShiftMode(playSessionInfo.sessionId, playSessionInfo.shiftMode)
            })
        }

    override fun getMediaList(): List<PlayMediaInfo> {
        return playList.mediaList
    }

    override fun initiate(sessionId: Int) {
        Logger.d(TAG, "[initiate] enter. id: $sessionId")

        workingSessionId = sessionId
        playState = PlaySessionState.PREPARING

        // With id 0 the state stays PREPARING and playSessionInfo is left unset.
        if (sessionId == 0) {
            return
        }

        // Runs blocking, so playSessionInfo is assigned before the events below read it.
        invokeDbAction({
            // get session info from db
            Logger.v(TAG, "[initiate] reading session from db...")

            var readSessionInfo = db.mediaPlayDao.getPlaySession(sessionId, 0)
            if (readSessionInfo == null) {
                // no stored session yet
                readSessionInfo = getDefaultPlaySession(sessionId)
                Logger.d(TAG, "[initiate] not session from db. creating a default one...")
                db.mediaPlayDao.insertPlaySession(readSessionInfo)
                Logger.d(TAG, "[initiate] default session have saved to db.")
            } else {
                Logger.d(TAG, "[initiate] got session from db: $readSessionInfo")
            }
            playSessionInfo = readSessionInfo
        }, true)

        // Listeners get PREPARED before the content, shift and repeat events.
        playState = PlaySessionState.PREPARED

        val partialList = getPartialList()
        val contentChangedEvent = PlayListContentChangedEvent.create(sessionId, 0,
                playList.index, playList.mediaList, partialList)
        // Old and new values are equal on purpose, so listeners receive the current modes as a
        // replay, not as a change.
        val shiftModeChangedEvent = PlayListShiftModeChangedEvent.create(sessionId,
                playSessionInfo.shiftMode, playSessionInfo.shiftMode, partialList)
        val repeatModeChangedEvent = PlayListRepeatModeChangedEvent.create(
                playSessionInfo.sessionId,
                playSessionInfo.repeatMode, playSessionInfo.repeatMode)

        playListListeners.forEach { listener ->
            listener.onContentChanged(contentChangedEvent)
            listener.onShiftModeChanged(shiftModeChangedEvent)
            listener.onRepeatModeChanged(repeatModeChangedEvent)
        }
    }

    /**
     * Unlike initiate, this always builds a fresh default session, copies in the given statistics,
     * stores it and then installs the play list.
     */
    override fun initSession(sessionId: Int, playListInfo: PlayListInfo, statistics: PlaySessionInfo.Statistics) {
        if (sessionId == 0) {
            throw IllegalArgumentException("sessionId can't be zero!")
        }

        workingSessionId = sessionId
        playState = PlaySessionState.PREPARING

        invokeDbAction({
            val sessionInfo = getDefaultPlaySession(sessionId)
            sessionInfo.statistics.copyFrom(statistics)
            db.mediaPlayDao.insertPlaySession(sessionInfo)
            playSessionInfo = sessionInfo
        }, true)
        // Passes the default session's own modes. An unchanged shift mode sends no event, while a
        // repeat mode other than 0 still sends a repeat event with equal old and new values.
        setPlayList(playListInfo, playSessionInfo.repeatMode, playSessionInfo.shiftMode)

        playState = PlaySessionState.PREPARED
    }

    /**
     * Listeners are cleared first, so nobody receives the UNINITIALIZED transition.
     * playSessionInfo is kept.
     */
    override fun clearAll() {
        playListListeners.clear()
        playState = PlaySessionState.UNINITIALIZED
    }

    override fun addSessionListener(playSessionListener: PlaySessionListener) {
        // Repeated registration is ignored, so each listener is called once per event.
        if (playListListeners.contains(playSessionListener)) {
            return
        }

        playListListeners.add(playSessionListener)
    }

    override fun removeSessionListener(playSessionListener: PlaySessionListener) {
        playListListeners.remove(playSessionListener)
    }

    override fun indexOf(playUri: Uri): Int {
        // Returns the position of the first item whose uri matches, or -1 when none does.
        return playList.mediaList.indices.firstOrNull { playList.mediaList[it].uri == playUri } ?: -1
    }

    override fun updateIndex(playMediaInfo: PlayMediaInfo, byUser: Boolean, play: Boolean): Boolean {
        Logger.i(TAG, "[updateIndex] entered")

        val oldIndex = playList.index
        // Moves the list's index to the media; whether it is in the list is passed back to the
        // caller.
        val contains = updateIndexInternal(playMediaInfo)

        // The event is sent whether or not the media was found. In that case oldIndex and the new
        // index come from whatever moveTo left.
        val event = PlayListIndexChangedEvent(
                sessionId, oldIndex, playList.index,
                playList.size, playMediaInfo, byUser, getPartialList(), play)
        playListListeners.forEach({ it.onIndexChanged(event) })

        // The index is saved asynchronously, so updateIndex returns before the write completes.
        invokeDbAction({
            Logger.i(TAG, "[updateIndex] saving new index. raw = ${playList.index}, shifted = ${playList.index}")
            db.playListDao.updateIndex(playList.id, playList.index)
        }, false)

        return contains
    }

    override fun addMedia(@AddMode mode: Int, mediaList: List<PlayMediaInfo>): Int {
        // Mode 1 inserts right after the current item (index 2 gives 3). Mode 2 appends at size
        // (size 5 gives 5). The returned value is that insertion position.
        val targetIndex = when (mode) {
            1 -> playList.index + 1
            2 -> playList.size
            3 -> throw IllegalArgumentException("AppendMode.replace is not supported in addMedia!")
            else -> throw IllegalArgumentException("unknown mode: $mode")
        }

        // addAll throws IndexOutOfBoundsException if targetIndex exceeds the list size.
        playList.mediaList.addAll(targetIndex, mediaList)

        invokeDbAction({
            db.mediaPlayDao.insertPlaySession(playSessionInfo)
        }, true)

        val event = PlayListContentChangedEvent(sessionId, 0, targetIndex, playList.mediaList,
                getPartialList())
        playListListeners.forEach { it.onContentChanged(event) }

        return targetIndex
    }

    override fun removeMedia(mediaList: List<PlayMediaInfo>) {
        // Removes every element equal to any given item, including duplicates.
        playList.mediaList.removeAll(mediaList)

        val event = PlayListContentChangedEvent(sessionId, 0, 0, playList.mediaList,
                getPartialList())
        playListListeners.forEach { it.onContentChanged(event) }

        invokeDbAction({
            db.mediaPlayDao.insertPlaySession(playSessionInfo)
        }, true)
    }

    override fun release() {
        playList.mediaList.clear()

        val event = PlayListContentChangedEvent(sessionId, 0, 0,
                emptyList<PlayMediaInfo>(), emptyList<PlayMediaInfo>())
        playListListeners.forEach { it.onContentChanged(event) }

        // clearAllTables empties every table in the database, not only this session's rows, and
        // does so asynchronously.
        invokeDbAction({
            db.clearAllTables()
        })
    }

    override fun setMedia(mediaList: List<PlayMediaInfo>) {
        // The current item is captured before the list is replaced, so the index can be moved back
        // to the same media afterwards.
        val oldPlayingItem = get(0)

        playList.mediaList.clear()
        playList.mediaList.addAll(mediaList)

        val event = PlayListContentChangedEvent(sessionId, 0, 0, mediaList, getPartialList())
        playListListeners.forEach { listener -> listener.onContentChanged(event) }

        // Re-seeking with byUser and play false sends an index event but asks no playback. If the
        // old item is missing from the new list, the result of updateIndex is ignored.
        if (oldPlayingItem != null) {
            updateIndex(oldPlayingItem, false, false)
        }

        invokeDbAction({
            db.mediaPlayDao.insertPlaySession(playSessionInfo)
        }, true)
    }

    override fun getIndex(direction: Int): Int {
        // Always uses a distance of 1.
        return playList.resolveIndex(direction, 1)
    }

    override fun get(direction: Int): PlayMediaInfo? {
        return get(direction, 1)
    }

    override fun get(direction: Int, distance: Int): PlayMediaInfo? {
        // For -1 and 1 the distance argument is ignored. Only direction 0 goes through
        // resolveIndex, and any other direction throws.
        return when (direction) {
            -1 -> playList.previous(true)
            1 -> playList.next(true)
            0 -> playList.getAt(playList.resolveIndex(direction, distance))
            else -> throw IllegalArgumentException("unsupported direction: $direction")
        }
    }

    override fun getAt(index: Int): PlayMediaInfo? {
        return playList.getAt(index)
    }

    override fun find(playMedia: PlayMediaInfo): PlayMediaInfo? {
        // Returns the list's own equal element, or null, not the argument itself.
        return playList.mediaList.firstOrNull { it == playMedia }
    }

    override fun setPlayList(playListInfo: PlayListInfo,
                             @RepeatMode repeatMode: Int,
                             shiftMode: Int) {
        // A shift mode of 1 leaves the current shift mode untouched. The event is sent only when
        // the value really changes.
        if (shiftMode != 1) {
            val oldValue = playSessionInfo.shiftMode
            playSessionInfo.shiftMode = shiftMode
            if (oldValue != shiftMode) {
                // The partial list here still comes from the old play list, because the new one is
                // installed only below.
                val event = PlayListShiftModeChangedEvent.create(
                        playSessionInfo.sessionId,
                        oldValue,
                        shiftMode, getPartialList()
                )
                playListListeners.forEach { it.onShiftModeChanged(event) }
            }
        }

        // A repeat mode of 0 leaves the current one untouched. Any other value sends an event even
        // when it equals the old value.
        if (repeatMode != 0) {
            val oldRepeatMode = playSessionInfo.repeatMode
            playSessionInfo.repeatMode = repeatMode
            val repeatEvent = PlayListRepeatModeChangedEvent.create(
                    playSessionInfo.sessionId, oldRepeatMode, repeatMode)
            playListListeners.forEach { it.onRepeatModeChanged(repeatEvent) }
        }

        // From here on the playList getter returns the new list.
        playSessionInfo.playList = playListInfo

        // The old lists are deleted and the session is re-inserted in one blocking transaction, so
        // the caller continues only after the new list is stored.
        invokeDbAction({
            db.mediaPlayDao.deletePlayListsBySession(playSessionInfo.sessionId)
            db.mediaPlayDao.insertPlaySession(playSessionInfo)
        }, true)

        // Uses workingSessionId rather than playSessionInfo.sessionId, unlike the mode events
        // above.
        val event = PlayListContentChangedEvent.create(workingSessionId,
                0,
                playListInfo.index,
                playListInfo.mediaList,
                getPartialList())
        playListListeners.forEach { it.onContentChanged(event) }
    }

    private val playList: PlayListInfo
        get() = playSessionInfo.playList

    /**
     * Always three entries (previous, current, next), and any of them may be null.
     */
    private fun getPartialList(): List<PlayMediaInfo?> {
        return listOf(get(-1),
                get(0),
                get(1)
        )
    }

    /**
     * The action runs inside a database transaction. If it throws, setTransactionSuccessful is
     * skipped, so endTransaction does not commit.
     */
    private fun invokeDbAction(action: () -> Unit, synchronized: Boolean = false) {
        Completable.fromCallable {
            try {
                db.beginTransaction()
                action()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }.subscribeOn(scheduler).apply {
            if (synchronized) {
                // Blocks the caller until the transaction finishes and rethrows its error there.
                // The other branch returns at once.
                blockingAwait()
            } else {
                subscribe()
            }
        }
    }

    private fun getDefaultPlaySession(sessionId: Int): PlaySessionInfo {
        return PlaySessionInfo(sessionId)
    }

    private fun updateIndexInternal(media: PlayMediaInfo): Boolean {
        // moveTo's result tells whether the media is in the list.
        return playList.moveTo(media)
    }

    private fun notifyPlayStateChanged(oldState: PlaySessionState, newState: PlaySessionState) {
        // Built with workingSessionId so that state events can be sent before any session is
        // loaded.
        val event = PlaySessionStateEvent(workingSessionId, oldState, newState)
        playListListeners.forEach { it.onPlaySessionStateChanged(event) }
    }
}

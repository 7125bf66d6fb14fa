/*
 * Resolves stream URLs for songs, keyed by file key, and caches them per file key together with
 * the user id that was current when they were requested. fetch returns a cached entry directly, or
 * a lazy ISongUrlInfo whose getUrlByNet checks the cache, registers a CountDownLatch, starts a
 * request unless one for that key began recently, then blocks until the latch opens or the timeout
 * passes and rereads the cache. requestUrls marks keys as in flight on subscribe, fills the cache
 * on success, and on termination opens every latch and drops the in-flight marks. Three monitors
 * guard the shared state: cacheAndUserLock for the cache, and the fetchingFileNameMap and
 * fetchWaitLatches maps' own monitors.
 */
package com.tencent.qqmusic.framework.manager

import android.text.TextUtils
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.CantGetUrlException
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.FetchExtraParam
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.ISongUrlInfo
import com.tencent.blackkey.backend.frameworks.streaming.common.ISongUrlManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.framework.player.SongUrlProtocol
import com.tencent.qqmusic.framework.network.ModuleRequestException
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.reactivestreams.Publisher
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@Suppress("PrivatePropertyName")
class SongUrlManagerImpl : ISongUrlManager {
    /**
     * Held around cache reads and around the user check plus insert in doOnSuccess, so a response
     * is only cached if the user id did not change while it was in flight.
     */
    private val cacheAndUserLock = Any()
    private val mCacheSongUrl = hashMapOf<String, SongUrlInfo>()
    /**
     * Each waiting caller adds its own latch under the key; addLatch and clearLatch still
     * synchronize on the map so that creating or removing a whole list is atomic.
     */
    private val fetchWaitLatches = ConcurrentHashMap<String, MutableList<CountDownLatch>>()
    /**
     * File keys with a request in flight, mapped to the FetchInfo whose start time
     * isFetchingLocked checks.
     */
    private val fetchingFileNameMap = HashMap<String, FetchInfo>()
    /**
     * Set by error code 2001 or item result 104003 and cleared by any successful response; every
     * waiting getUrlByNet checks it, not only the caller whose request set it.
     */
    private var mNeedUpdate = false

    class FetchInfo(val extraArgs: QQMusicStreamingExtraArgs) {
        internal val fetchStartTime: Long
        val fileKey: String

        init {
            // The time is taken when the waiting caller builds the FetchInfo, not when the request
            // is subscribed.
            fetchStartTime = System.currentTimeMillis()
            this.fileKey = extraArgs.fileKey
        }

        override fun toString(): String {
            return "FetchInfo{" +
                    "fetchStartTime=" + fetchStartTime +
                    ", extraArgs=" + extraArgs +
                    '}'
        }
    }

    override fun onCreate(context: IModularContext) {

    }

    override fun onDestroy(context: IModularContext) {

    }

    override fun prefetch(songInfoList: MutableList<QQMusicStreamingExtraArgs>, offset: Int, size: Int, download: Boolean): Completable = Completable.complete()

    /**
     * This first lookup reads the map only, without the validity and user checks of getFromCache;
     * on a miss no work happens until getUrlByNet is called, so fetch itself never blocks.
     */
    override fun fetch(songInfo: QQMusicStreamingExtraArgs, fetchExtraParam: FetchExtraParam, download: Boolean): ISongUrlInfo = synchronized(cacheAndUserLock) { mCacheSongUrl[songInfo.fileKey] } ?: object : ISongUrlInfo {
        override fun isValid() = true

        override fun getUrlByNet(): String {
            Logger.info(TAG, "[fetch] enter. song: $songInfo")
            val startTime = System.currentTimeMillis()
            val fetchInfo = FetchInfo(songInfo)
            val fileName = fetchInfo.fileKey
            // Rejected with code 20 before any latch is registered, since no cache entry could be
            // keyed by an empty name.
            if (TextUtils.isEmpty(fileName)) {
                Logger.error(TAG, "[fetch] can't get fileName. return null!")
                throw CantGetUrlException(20, "can't get fileName")
            }

            var cacheUrlInfo: SongUrlInfo? = getFromCache(fetchInfo)
            if (cacheUrlInfo != null) {
                Logger.info(TAG, "[fetch] hit cache. song: %s, cache: %s", songInfo, cacheUrlInfo)
                return cacheUrlInfo.getUrlByNet()
            }

            // The latch is registered before the request starts, so the request's clearLatch calls
            // can always find it and count it down.
            val latch = addLatch(fileName)

            var fetching = synchronized(fetchingFileNameMap) {
                isFetchingLocked(fileName)
            }
            if (!fetching) {
                // Errors are turned into an empty Maybe so the bare subscribe has nothing to
                // raise; the outcome is read back from the cache after the wait.
                requestUrls(listOf(fetchInfo), fetchExtraParam.downloadFrom, download)
                    .onErrorResumeNext(Maybe.empty())
                    .subscribe()
            } else {
                Logger.info(TAG, "[fetch] under fetching already. do not request.")
            }

            try {
                Logger.info(TAG, "[fetch] awaiting... filename: %s, song: %s", fileName, songInfo)
                // The boolean result is ignored: a countdown, a timeout and an interrupt all lead
                // to the same cache reread below.
                latch.await(fetchExtraParam.timeout.toLong(), fetchExtraParam.timeoutUnit)
            } catch (e: InterruptedException) {
                Logger.exception(TAG, "[fetch] interrupted!", e)
            } finally {
                // Removes and counts down every latch for this key, which also wakes other callers
                // waiting on the same file.
                clearLatch(fileName)
            }

            // Checked before the cache, so a set flag makes this call throw even if an entry
            // exists.
            if (mNeedUpdate) {
                Logger.error(TAG, "[fetch] mNeedUpdate: $songInfo")
                throw CantGetUrlException(2001, "请升级Q音宝贝或在手机端播放")
            }

            cacheUrlInfo = getFromCache(fetchInfo)

            run {
                if (cacheUrlInfo == null) {
                    Logger.error(TAG, "[fetch] still no result! song: $songInfo")
                    throw CantGetUrlException(21, "获取链接返回失败")
                }

                Logger.info(TAG, "[fetch] got result! song: $songInfo, time: ${System.currentTimeMillis() - startTime}")
            }
            return cacheUrlInfo!!.getUrlByNet()
        }
    }

    override fun invalidateCache(streamUrl: String?) {

    }

    /**
     * index is sent as the third ReqGson argument; fetch passes downloadFrom there.
     */
    private fun requestUrls(
        infos: Collection<FetchInfo>,
        index: Int = 0,
        download: Boolean
    ): Maybe<SongUrlProtocol.RespGson> {

        // Captured before the request so doOnSuccess can compare it with the user id at response
        // time.
        val uin = getUin()
        if (infos.isEmpty()) {
            Logger.info(TAG, "[request] empty request. return empty.")
            return Maybe.empty()
        }

        val reqBody = SongUrlProtocol.ReqGson(ArrayList(infos), uin, index)

        val getUrlsRequest = if (download)
            SongUrlProtocol.requestDownload(reqBody)
        else
            SongUrlProtocol.requestPlay(reqBody)
        return getUrlsRequest.doOnSubscribe(Consumer {
            synchronized(fetchingFileNameMap) {
                for (fi in infos) {
                    val fileName = fi.fileKey
                    if (!TextUtils.isEmpty(fileName)) {
                        fetchingFileNameMap[fileName] = fi
                    }
                }
            }
        }).doOnError(Consumer { throwable ->
            if (throwable is ModuleRequestException) {
                val expt = throwable
                // A nonzero responseCode wins; otherwise a response with a 2xx status gives 30,
                // any other status gives that status, and no response gives 29. Example:
                // responseCode 0 and status 503 give 503. Only 2001 sets mNeedUpdate.
                val code = if (expt.responseCode != 0) expt.responseCode else {
                    val r = expt.response
                    if (r != null) if (r.code in 200..299) 30 else r.code else 29
                }

                if (code == 2001) {
                    mNeedUpdate = true
                }
            }
        }).doOnSuccess(Consumer { respGson ->
            mNeedUpdate = false

            // Throwing here turns the success into an error, which fetch swallows; waiters then
            // find no entry and fail with code 21.
            synchronized<Unit>(cacheAndUserLock) {
                val current = getUin()
                if (uin != current) {
                    throw RuntimeException("uin not match! abandon this response! currentUin: $current, now: $uin")
                }
                addToCache(respGson, uin)
            }
        }).doFinally(Action {
            // doFinally runs on success, error or disposal, so waiters are always released and the
            // in-flight marks dropped.
            Logger.info(TAG, "[request] clearAwaiting")
            val filenames = infos.map { it.fileKey }
            for (fileName in filenames) {
                clearLatch(fileName)
            }
            synchronized(fetchingFileNameMap) {
                for (fileName in filenames) {
                    fetchingFileNameMap.remove(fileName)
                }
            }

        }).toMaybe()
    }

    /**
     * Runs under cacheAndUserLock; each entry's latches are opened as soon as that entry is
     * handled, before later entries.
     */
    private fun addToCache(respGson: SongUrlProtocol.RespGson, uin: String) {
        Logger.info(TAG, "[request] got response. adding to cache. size: ${respGson.urlInfoList.size}, uin: $uin")
        for (entry in respGson.urlInfoList) {
            Logger.info(TAG, "[request] handling entry: $entry")
            addToCache(entry, respGson, uin)
            clearLatch(entry.fileName)
        }
        Logger.info(TAG, "[request] done adding to cache.")
    }

    /**
     * Returns true only when an entry was inserted; result 104003 sets mNeedUpdate before the file
     * name is even looked at.
     */
    private fun addToCache(item: SongUrlProtocol.RespUrlItem, respGson: SongUrlProtocol.RespGson, uin: String): Boolean {
        val fileName = item.fileName

        run {
            if (item.result == 104003) {
                mNeedUpdate = true
                return false
            }

            if (TextUtils.isEmpty(fileName)) {
                Logger.warn(TAG, "[request] empty filename in response! mid: ${item.songMid}")
                return false
            }

            if (TextUtils.isEmpty(item.wifiUrl)) {
                Logger.warn(TAG, "[request] empty wifiUrl url in response! filename: ${item.fileName}")
                return false
            }

            val songUrlInfo = SongUrlInfo(uin, fileName!!, item, respGson.expiration)
            Logger.info(TAG, "[request] add to cache: $songUrlInfo")

            // Replaces any earlier entry for the same file key.
            mCacheSongUrl.put(fileName, songUrlInfo)
            return true
        }
    }

    /**
     * The caller must hold the fetchingFileNameMap monitor. Example: with a start time of 1000 and
     * now at 121000 the difference is exactly 120000, so it still counts as fetching; at 121001 it
     * no longer does.
     */
    private fun isFetchingLocked(fileName: String): Boolean {
        var fetching = false
        run {
            val fetchInfo = fetchingFileNameMap[fileName]
            if (fetchInfo != null) {
                val now = System.currentTimeMillis()
                // a fetch started more than two minutes ago no longer counts as in progress
                if (now - fetchInfo.fetchStartTime <= 120000) {
                    fetching = true
                }
            }
        }
        return fetching
    }

    /**
     * Each call makes a fresh single-count latch, so several callers waiting on one key each get
     * their own latch.
     */
    private fun addLatch(fileName: String): CountDownLatch {
        Logger.info(TAG, "[addLatch] $fileName")

        val latch = CountDownLatch(1)
        synchronized(fetchWaitLatches) {
            var l: MutableList<CountDownLatch>? = fetchWaitLatches[fileName]
            if (l == null) {
                l = ArrayList()
            }
            l.add(latch)
            fetchWaitLatches[fileName] = l
        }
        return latch
    }

    /**
     * Removing the whole list means a latch added afterwards starts a new list; an unknown or null
     * key counts nothing down.
     */
    private fun clearLatch(fileName: String?) {
        Logger.info(TAG, "[clearLatch] $fileName")

        val latches = synchronized(fetchWaitLatches) {
            fetchWaitLatches.remove(fileName)
        }
        (latches ?: mutableListOf<CountDownLatch>()).let {
            for (latch in it) {
                latch.countDown()
            }
        }
    }

    // 可能返回null
    private fun getFromCache(fetchInfo: FetchInfo): SongUrlInfo? {
        // Only the map read is done under the lock; the validity and user checks run after it.
        val urlInfo = synchronized(cacheAndUserLock) {
            mCacheSongUrl[fetchInfo.fileKey]
        }

        val uin = getUin()

        return if (urlInfo == null) null else if (!urlInfo.isValid()) null else if (!TextUtils.equals(urlInfo.uin, uin)) null else urlInfo
    }

    private fun getUin() = ""

    companion object {
        private const val TAG = "SongUrlManager"
        /**
         * get() before init() throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: SongUrlManagerImpl

        /** Takes the song-url manager MusicContext holds for ISongUrlManager (ManagerMapping). */
        @JvmStatic
        fun init() {
            // Throws ClassCastException if the registered ISongUrlManager is another
            // implementation.
            instance = MusicContext.get().getManager(ISongUrlManager::class.java) as SongUrlManagerImpl
        }

        fun get() = instance
    }

    /**
     * Used as a retryWhen handler. retryCount lives in the instance and is never reset, so one
     * instance shared by several subscriptions also shares the retry budget. Example: with
     * maxRetries 2, the first two errors are retried after the delay and the third error is passed
     * on.
     */
    private class RetryWithDelay(// args
        private val maxRetries: Int, private val retryDelayMillis: Int) : io.reactivex.functions.Function<Flowable<out Throwable>, Publisher<*>> {
        // args end

        // state
        private var retryCount: Int = 0
        // state end

        override fun apply(attempts: Flowable<out Throwable>): Publisher<*> {
            return attempts
                    .flatMap<Any> { throwable ->
                        retryCount++
                        if (retryCount <= maxRetries) {
                            // When this Observable calls onNext, the original
                            // Observable will be retried (i.e. re-subscribed).
                            Logger.warn(TAG, "get error, it will try after " + retryDelayMillis + " millisecond, retry count " + retryCount)
                            // The timer's single emission is what triggers the resubscription.
                            Flowable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
                        } else {
                            // Max retries hit. Just pass the error along.
                            Flowable.error(throwable)
                        }
                    }
        }
    }
}

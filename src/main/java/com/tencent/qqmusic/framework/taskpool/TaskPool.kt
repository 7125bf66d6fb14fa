/*
 * Deduplicates concurrent fetches by ID. enqueue splits the requested ids into ones already in
 * flight and ones still missing, registers a SharedTask for each missing id, and calls taskCreator
 * only with the missing ids. Fetched items are pushed into their ids' SharedTasks, so later
 * callers for the same id reuse them instead of fetching again. Both parts are zipped and sorted
 * back into idList order. workingPool is the shared state, guarded by synchronizing on it; taskIds
 * maps tasks back to ids for logging.
 */
package com.tencent.qqmusic.framework.taskpool

import android.util.Log
import com.tencent.blackkey.component.logging.Logger
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * idGetter routes each fetched item to its id's SharedTask; an item whose id has no entry is not
 * routed but is still returned.
 */
class TaskPool<ID, DATA : Any>(
    val idGetter: DATA.() -> ID,
    tag: String = "TaskPool[${Thread.currentThread().name}]"
) : Disposable {
    private val logTag = tag + "#TaskPool"

    private val disposed = AtomicBoolean(false)

    private val taskIds = mutableMapOf<SharedTask<DATA>, ID>()

    private val workingPool = mutableMapOf<ID, SharedTask<DATA>>()

    override fun isDisposed() = disposed.get()

    override fun dispose() {
        // compareAndSet lets only the first dispose clear the pool.
        if (disposed.compareAndSet(false, true)) {
            synchronized(workingPool) {
                workingPool.clear()
            }
        }
    }

    fun enqueue(
        idList: List<ID>,
        taskCreator: (List<ID>) -> Single<List<DATA>>
    ): Single<List<DATA>> {
        // if disposed, do nothing
        if (isDisposed) return Single.just(listOf())

        return synchronized(workingPool) {
            // ignore tasks that are already disposed
            val pool = workingPool.filterValues { !it.isDisposed2() }

            // For example, idList [1,2,3] with a live task for 2 gives fetchingTasks [task2] and
            // needToFetch [1,3].
            val fetchingTasks = idList.mapNotNull { pool[it] }
            val needToFetch = idList.filterNot { pool.containsKey(it) }

            Logger.info(logTag, "[enqueue] idList: $idList, workingPool: ${pool.keys}, fetchingTasks: ${fetchingTasks.map { taskIds[it] }}, needToFetch: $needToFetch")

            // register a share for each id that needs fetching
            needToFetch.forEach { id ->
                if (pool.containsKey(id)) return@forEach
                // create a new share for this id
                workingPool[id] = SharedTask<DATA>().also { taskIds[it] = id }
            }

            // collect observable
            val existingDataQuery = if (fetchingTasks.isEmpty()) {
                Single.just(listOf<DATA>())
            } else {
                // once one task of fetching is done, all others will take the result.
                fetchingTasks.map { it.firstOrError() }.let { Single.merge(it).toList() }
            }

            // collected missing data
            val missingDataQueryBuilder = if (needToFetch.isEmpty()) {
                Single.just(listOf<DATA>())
            } else {
                // newTasks is captured now, so the error and finally callbacks reach these same
                // tasks even if workingPool entries are replaced later.
                val newTasks = needToFetch.mapNotNull { workingPool[it] }
                // execute query
                taskCreator(needToFetch).doOnSuccess { data ->
                    Logger.info(logTag, "[enqueue] work succeeded: ${data.map(idGetter)}")
                    synchronized(workingPool) {
                        data.forEach { workingPool[it.idGetter()]?.emit(it) }
                    }
                }.doOnError {
                    Log.e(logTag, "[enqueue] work failed", it)
                    // Other enqueue callers that joined these tasks receive this error too.
                    newTasks.forEach { task -> task.emitError(it) }
                }.doFinally {
                    synchronized(workingPool) {
                        // A task that got its item keeps it for late joiners; the others end empty.
                        newTasks.filterNot { it.hasValue() }.forEach { it.complete() }
                        // mark disposed when the query is done
                        idList.forEach {
                            // Flags every requested id's current task, including ones this call
                            // only joined, so later calls fetch those ids anew.
                            workingPool[it]?.markDisposed()
                        }
                    }
                }
            }

            // combine both results and restore the order of idList
            return@synchronized Single.zip(
                existingDataQuery, missingDataQueryBuilder,
                BiFunction<List<DATA>, List<DATA>, Pair<List<DATA>, List<DATA>>> { a, b -> a to b }
            ).map { it.first + it.second }.map { it.sortedBy { idList.indexOf(it.idGetter())} }
        }
    }

    /**
     * Unknown ids are skipped; tasks flagged disposed are still returned.
     */
    fun getTasks(idList: List<ID>) = synchronized(workingPool) { idList.mapNotNull { workingPool[it]?.firstOrError() } }

    /**
     * Backed by a BehaviorSubject, so a subscriber arriving after emit still gets the last item.
     */
    class SharedTask<T : Any> {
        private val subject = BehaviorSubject.create<T>()

        // once the task is disposed, never use it again.
        private var disposed = false

        /**
         * hide keeps subscribers from casting back to the subject; subscribing clears the disposed
         * flag and disposing a subscription sets it.
         */
        private val shared = subject.hide().doOnDispose {
            disposed = true
        }.doOnSubscribe {
            disposed = false
        }

        fun isDisposed2() = disposed

        fun markDisposed() {
            disposed = true
        }

        fun emit(t: T) {
            subject.onNext(t)
        }

        fun emitError(e: Throwable) {
            subject.onError(e)
        }

        fun hasValue() = subject.hasValue()

        fun complete() {
            subject.onComplete()
        }

        /**
         * Each call subscribes anew; after complete without an item it fails with
         * NoSuchElementException.
         */
        fun firstOrError() = shared.firstOrError()
    }
}

package com.tencent.qqmusicbaby.hippy.view.lyric

import androidx.lifecycle.Observer
import com.bribetro.lyric.Lyric

/**
 * What a lyric view shows: the loaded lyrics, the load state, the play state and the progress.
 * A view binds to it: on every [update] (and [reset]) its observers are told, and each binds
 * afresh to the values through [Value.observe]; the values' earlier observers are dropped then.
 */
class LyricMediator {

    enum class State {
        Loading,
        Succeed,
        Error
    }

    /** One value of the mediator; an observer gets the current value at once and then each change. */
    class Value<T>(private val initial: T) {
        private var value: T = initial
        private val observers = LinkedHashMap<Any, (T) -> Unit>()

        fun current(): T = value

        fun set(value: T) {
            this.value = value
            ArrayList(observers.values).forEach { it(value) }
        }

        fun observe(observer: (T) -> Unit) {
            observe(observer, observer)
        }

        /** Observes under key: a later observer with the same key takes its place. */
        fun observe(observer: (T) -> Unit, key: Any) {
            observers[key] = observer
            observer(value)
        }

        fun removeObserver(key: Any) {
            observers.remove(key)
        }

        internal fun clearObservers() {
            observers.clear()
        }

        internal fun reset() {
            value = initial
        }
    }

    private val lyrics = Value<Map<LyricRepo.LyricType, Lyric>>(emptyMap())
    private val state = Value(State.Loading)
    private val paused = Value(false)
    private val playing = Value(false)
    private val progress = Value(0)
    private val songId = Value(0L)
    private val values = listOf(lyrics, state, paused, playing, progress, songId)

    private val observers = ArrayList<Observer<in LyricMediator>>()

    fun lyrics() = lyrics

    fun state() = state

    fun paused() = paused

    fun playing() = playing

    fun progress() = progress

    fun songId() = songId

    fun addObserver(observer: Observer<in LyricMediator>) {
        observers.add(observer)
    }

    fun update(block: (LyricMediator) -> Unit) {
        values.forEach { it.clearObservers() }
        block(this)
        ArrayList(observers).forEach { it.onChanged(this) }
    }

    /** Back to no lyric, loading, not playing, at 0. */
    fun reset() {
        update { values.forEach { it.reset() } }
    }
}

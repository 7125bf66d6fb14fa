/*
 * Defines a named start-up task whose Single emits its id once its Completable finishes, with
 * identity based on the id alone.
 */
package com.tencent.blackkey.bootstrap

import io.reactivex.Completable
import io.reactivex.Single

class Step(
        val id: String, val block: Completable,
        vararg val dependencies: Step) {

    constructor(id: String, block: () -> Unit, vararg dependencies: Step) : this(id, Completable.fromCallable(block), *dependencies)

    val single: Single<String> by lazy {
        block.toSingleDefault(id)
    }

    /**
     * Equality and hash use only the id, so two steps with the same id count as one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (javaClass != other?.javaClass)
            return false

        other as Step

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return id
    }
}

/*
 * Runs start-up steps in dependency order. Each added step and its dependencies become DAG nodes
 * and edges, and start emits each step's id as that step completes.
 */
package com.tencent.blackkey.bootstrap

import io.reactivex.Observable

class Bootstrap {

    private var started: Boolean = false
    private val dag = DAG()

    fun start(): Observable<String> {
        if (started) {
            throw IllegalStateException("A bootstrap can't be started more than once!")
        }
        started = true
        return Observable.empty<String>().let {
            var chain = it
            // Each round merges the current sources so they run together, and concatWith holds
            // back the next round until this one completes. Removing the sources empties the graph
            // step by step.
            while (dag.sources.isNotEmpty()) {
                val singles = dag.sources.map { (it as Step).single.toObservable() }
                chain = chain.concatWith(Observable.merge(singles))
                dag.sources.forEach {
                    dag.removeNode(it)
                }
            }
            chain
        }
    }

    fun addStep(step: Step) {
        addStepInternal(step)
    }

    fun removeStep(step: Step) {
        dag.removeNode(step)
    }

    private fun addStepInternal(step: Step) {
        // Dependencies are added first so that both ends of each edge are present.
        step.dependencies.forEach { addStepInternal(it) }

        dag.addNode(step)

        step.dependencies.forEach {
            if (!dag.addEdge(it, step)) {
                dag.removeNode(step)
                throw IllegalArgumentException("failed to add step!")
            }
        }
    }
}

/*
 * Builds Gson JsonObject and JsonArray values through a Kotlin DSL. obj pushes a fresh JsonObject
 * on a stack, runs the block with the Builder as receiver, then pops it. Inside the block, "key"
 * to value writes into whichever object is on top, so each nested obj call fills its own object
 * first. Values map to Gson types by their runtime type, and anything unrecognised is stored as
 * its toString().
 */
package com.tencent.qqmusic.framework.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Stack

/**
 * Json builder done in kotlin
 */
class Json private constructor() {
    companion object {
        fun obj(content: Builder.() -> Unit): JsonObject {
            return Builder().obj(content)
        }

        /**
         * Each call uses a new Builder, so calls made through the companion share no state.
         */
        fun array(vararg args: Any) = Builder().array(*args)

        class Builder internal constructor() {
            // Holds the objects whose blocks are still running; the top one receives every to
            // call.
            private val objects = Stack<JsonObject>()

            // Peeking an empty stack throws EmptyStackException, so to may only be used inside an
            // obj block.
            private val current: JsonObject get() = objects.peek()

            fun array(list: Iterable<Any>): JsonArray = array(*list.toList().toTypedArray())

            fun array(vararg args: Any): JsonArray {
                val result = JsonArray()
                args.forEach {
                    // Char, Number, String and Boolean become JSON primitives, JsonElements are
                    // added as they are, and other values become strings; for example, array(1,
                    // "a", listOf(2)) gives [1,"a","[2]"].
                    when (it) {
                        is Char -> {
                            result.add(it)
                        }
                        is Number -> {
                            result.add(it)
                        }
                        is String -> {
                            result.add(it)
                        }
                        is Boolean -> {
                            result.add(it)
                        }
                        is JsonElement -> {
                            result.add(it)
                        }
                        else -> {
                            result.add(it.toString())
                        }
                    }
                }
                return result
            }

            fun obj(content: Builder.() -> Unit): JsonObject {
                val result = JsonObject()
                objects.push(result)
                // In obj { "a" to obj { "b" to 1 } }, the inner obj is evaluated as an argument
                // first, so it pushes, fills and pops its own object before "a" is written to the
                // outer one, giving {"a":{"b":1}}.
                this.content()
                objects.pop()
                return result
            }

            // As a member extension, this to takes precedence over the standard Pair-building to
            // inside Builder blocks, and it returns Unit rather than a Pair.
            infix fun String.to(value: Any) {
                when(value) {
                    is Char -> {
                        current.addProperty(this, value)
                    }
                    is Number -> {
                        current.addProperty(this, value)
                    }
                    is String -> {
                        current.addProperty(this, value)
                    }
                    is Boolean -> {
                        current.addProperty(this, value)
                    }
                    is JsonElement -> {
                        // JsonElement values, nested objects and arrays among them, go through add
                        // rather than addProperty so they keep their structure.
                        current.add(this, value)
                    }
                    else -> {
                        current.addProperty(this, value.toString())
                    }
                }
            }
        }
    }
}

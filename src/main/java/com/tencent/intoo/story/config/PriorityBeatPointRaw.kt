/*
 * Gson model of prioritised beat points read from the JSON keys "ts", "alg", "pt" and "min". It
 * turns into a PriorityBeatPointList that holds both the four split levels and the whole raw map.
 */
package com.tencent.intoo.story.config

import com.google.gson.annotations.SerializedName

data class PriorityBeatPointRaw(
        @SerializedName("ts") val beatPointsRaw: Map<String, List<Long>> = emptyMap(),
        @SerializedName("alg") val algorithms: List<String> = emptyList(),
        @SerializedName("pt") val beatPointKey: String = "",
        @SerializedName("min") val minInterval: Long = 0
) {
    /**
     * Levels are looked up under the string keys "0" to "3", and a missing key gives an empty
     * list. Any other key survives only in rawMap.
     */
    val points0: List<Long>
        get() = beatPointsRaw["0"] ?: listOf()

    val points1: List<Long>
        get() = beatPointsRaw["1"] ?: listOf()

    val points2: List<Long>
        get() = beatPointsRaw["2"] ?: listOf()

    val points3: List<Long>
        get() = beatPointsRaw["3"] ?: listOf()

    /**
     * Each call builds a new PriorityBeatPointList, and the level lists are looked up in the map
     * again on every call.
     */
    fun asPriorityBeatPointList(): PriorityBeatPointList = PriorityBeatPointList(
            points0 = this.points0,
            points1 = this.points1,
            points2 = this.points2,
            points3 = this.points3,
            rawMap = this.beatPointsRaw,
            beatPointKey = this.beatPointKey,
            algorithms = this.algorithms,
            minInterval = this.minInterval
    )
}

package com.tencent.blackkey.media.util

import dordara.paradox.data.entity.PlayMediaInfo
import java.util.Collections

object ShuffleUtil {

    /**
     * Returns a shuffled copy of [mediaInfoList]; if [head] is given it is moved to the front.
     */
    fun shuffle(mediaInfoList: List<PlayMediaInfo>, head: PlayMediaInfo?): ArrayList<PlayMediaInfo> {
        // Copy first so the caller's list keeps its order.
        val shuffled = ArrayList(mediaInfoList)
        Collections.shuffle(shuffled)
        if (head != null) {
            // If head isn't in the list, nothing is removed and the result grows by one.
            shuffled.remove(head)
            shuffled.add(0, head)
        }
        return shuffled
    }
}

package com.tencent.qqmusicbaby

import android.content.Context
import com.tencent.qqmusic.framework.MusicApplication
import org.json.JSONArray
import org.json.JSONObject

/**
 * The songs played from the JS side, newest first: media mid, where the play came from (the
 * page's "source") and when. Keeps the last [MAX_SIZE].
 */
object PlayHistory {
    private const val MAX_SIZE = 100
    private const val KEY = "history"

    @Synchronized
    fun record(mediaMid: String?, source: Int) {
        if (mediaMid.isNullOrEmpty()) return
        val sp = MusicApplication.getInstance().getSharedPreferences("play_history", Context.MODE_PRIVATE)
        val old = JSONArray(sp.getString(KEY, "[]"))
        val history = JSONArray().put(JSONObject()
            .put("mid", mediaMid)
            .put("source", source)
            .put("time", System.currentTimeMillis()))
        for (i in 0 until minOf(old.length(), MAX_SIZE - 1)) {
            history.put(old.get(i))
        }
        sp.edit().putString(KEY, history.toString()).apply()
    }
}

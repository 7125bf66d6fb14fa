package com.tencent.qqmusicbaby.push

import android.net.Uri
import java.io.Serializable

/**
 * One push message. Made from the message's JSON text (json) with where it came from (fromType,
 * coldStart), or read by Gson from the inner "content" JSON:
 * {"pushId": 1, "url": "qqmusicbaby://...", "content": {"alert": {"title": "", "text": ""}, "imageUrl": ""}}.
 * It travels with the notification's intent, so it is Serializable; prepare() makes uri.
 */
class PushData(
    @Transient var json: String = "",
    var fromType: Int = 0,
    var coldStart: Boolean = false
) : Serializable {

    var pushId: Long = 0
    var url: String? = null
    var content: Content = Content()
    var source: Int = 0
    var extras: HashMap<String, String>? = null

    @Transient
    var uri: Uri = Uri.EMPTY

    /** Fills what the JSON left out and parses url into uri. */
    fun prepare() {
        if (content == null) content = Content()
        if (content.alert == null) content.alert = Alert()
        if (content.imageUrl == null) content.imageUrl = ""
        uri = if (url.isNullOrEmpty()) Uri.EMPTY else Uri.parse(url)
    }

    class Content : Serializable {
        var alert: Alert = Alert()
        var imageUrl: String = ""
    }

    class Alert : Serializable {
        var title: String = ""
        var text: String = ""
    }
}

package com.tencent.blackkey.backend.frameworks.share

import android.graphics.Bitmap
import com.tencent.blackkey.backend.frameworks.share.entity.ShareDestination
import com.tencent.blackkey.backend.frameworks.share.entity.ShareEntity

/**
 * One share: where it goes, what it shows and the texts, links and thumbnail (a file path or an
 * http url) it shows them with.
 */
interface ShareRequest {
    val destination: ShareDestination
    val contentType: ContentType
    val title: String
    val description: String
    val content: String
    val webPageUrl: String
    val streamingUrl: String?
    val thumbnail: String
    val entity: ShareEntity

    /** Lets the requester change the thumbnail before it is sent. */
    fun processThumbnail(input: Bitmap): Bitmap
}

package com.tencent.blackkey.backend.frameworks.share.adapters.weibo

import android.graphics.Bitmap

/**
 * What a Weibo share shows: title, description, its text, the page it links to, the audio it plays
 * (music shares) and a picture.
 */
class WeiboShareData(
    val title: String?,
    val description: String?,
    val text: String?,
    val actionUrl: String?,
    val dataUrl: String?,
    val bitmap: Bitmap?
)

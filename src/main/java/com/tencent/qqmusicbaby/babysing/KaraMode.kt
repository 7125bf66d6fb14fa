package com.tencent.qqmusicbaby.babysing

import java.io.Serializable

/**
 * How a take is sung and saved: over lyrics only, over the song's MV, or over the camera.
 * value is what the product database and the upload store.
 */
enum class KaraMode(val value: Int) : Serializable {
    Lyric(0),
    MV(1),
    Camera(2)
}

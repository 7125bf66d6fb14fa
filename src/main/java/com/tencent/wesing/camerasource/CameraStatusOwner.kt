package com.tencent.wesing.camerasource

/**
 * Something whose camera status an observer can follow.
 */
interface CameraStatusOwner {
    var statusObserver: CameraStatusObserver?
}

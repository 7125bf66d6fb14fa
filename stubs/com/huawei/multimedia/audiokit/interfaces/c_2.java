package com.huawei.multimedia.audiokit.interfaces;

/**
 * Stand-in for the Huawei audio kit (not available here): the callback that receives the kit's
 * result events (0: the kit is connected).
 */
public interface c_2 {
    void a(int eventId);
}

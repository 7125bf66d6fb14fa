package com.tencent.qqmusic.framework.player.event

/** A player's state on the app's event bus. */
class PlayerStateEvent(val state: Int)

/** A player's position and duration in ms (-1 when not known). */
class PlayerProgressEvent(val position: Long, val duration: Long)

/** A player's failure under the name the video views post it by. */
typealias PlayerErrorEvent = PlayErrorEvent

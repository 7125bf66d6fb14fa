/*
 * Carries the PlaybackException from a failed playback as an event object.
 */
package com.tencent.qqmusic.framework.player.event

import dordara.wave.PlaybackException

class PlayErrorEvent(val exception: PlaybackException)

package com.tencent.qqmusic.framework.module.interfaces.player

/** The service the "player" module exports; playback goes through PlayManager. */
interface PlayerInterface

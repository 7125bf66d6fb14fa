package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics

import java.util.HashSet

abstract class StatConstants {
  private val uploadKeys = HashSet<String>()

  protected fun getUploadKeys(): HashSet<String> {
    return uploadKeys
  }

  /**
   * Records the receiver as an upload key and returns it unchanged. uploadKeys is set up in this
   * base class, so subclass properties can call this while they initialize.
   */
  protected fun String.register(): String {
    uploadKeys.add(this)
    return this
  }

  /**
   * Same as [register], for the subclasses that name their keys this way.
   */
  protected fun buildKey(key: String): String = key.register()

  fun contains(key: String): Boolean {
    return uploadKeys.contains(key)
  }
}

package com.tencent.component.song

/**
 * Marks song members meant for the song component itself, not for its callers.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class SongInternalApi

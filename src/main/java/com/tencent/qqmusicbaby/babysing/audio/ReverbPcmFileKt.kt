/*
 * Declares a top-level function that takes an origin and a target PCM file path.
 */
package com.tencent.qqmusicbaby.babysing.audio

fun reverbPcmFile(originPcmPath: String, targetPcmPath: String) {

}

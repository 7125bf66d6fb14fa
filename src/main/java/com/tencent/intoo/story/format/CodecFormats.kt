/*
 * Turns numeric codec profile, level and color-format constants into readable labels, each ending
 * with the raw value in hex. readableProfileOf and readableLevelOf prefix the MIME type as given
 * and decode only AVC values, delegating to readableProfileOfAVC and readableLevelOfAVC; any other
 * MIME type yields an UnknownProfile or UnknownLevel placeholder. readableColorFormat needs no
 * MIME type and maps MediaCodecInfo color constants plus two vendor values. Nothing is cached or
 * shared, so the functions can be called in any order.
 */
package com.tencent.intoo.story.format

import android.media.MediaCodecInfo
import android.media.MediaFormat

/**
 * The MIME check ignores case, but the prefix keeps the caller's spelling: "VIDEO/AVC" with
 * AVCProfileHigh (8) gives "VIDEO/AVC: High(0x8)", while "video/hevc" with 1 gives "video/hevc:
 * UnknownProfile(0x1)".
 */
fun readableProfileOf(mime: String, profile: Int): String {
  return mime.plus(": ").plus(
    if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime, ignoreCase = true)) readableProfileOfAVC(
      profile
    ) else "UnknownProfile"
  ).plus('(').plus(profile.toHex()).plus(')')
}

/**
 * Same shape as readableProfileOf: "video/avc" with AVCLevel31 (0x200) gives "video/avc:
 * Level31(0x200)", and a non-AVC MIME type gives UnknownLevel followed by the raw level in hex.
 */
fun readableLevelOf(mime: String, level: Int): String {
  return mime.plus(": ").plus(
    if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime, ignoreCase = true)) readableLevelOfAVC(
      level
    ) else "UnknownLevel"
  ).plus('(').plus(level.toHex()).plus(')')
}

/**
 * Returns the name followed by the value in lowercase hex, e.g. COLOR_FormatYUV420SemiPlanar (21)
 * gives "YUV420SemiPlanar(0x15)"; an unmatched value gives "UnknownColorFormat" with its hex.
 */
fun readableColorFormat(format: Int): String {
  // Branches are tested top to bottom and the first equal constant wins, so a new entry whose
  // value matches an existing one would never be reached.
  val readableFormat = when (format) {
    MediaCodecInfo.CodecCapabilities.COLOR_Format12bitRGB444 -> "12bitRGB444"
    MediaCodecInfo.CodecCapabilities.COLOR_Format16bitARGB4444 -> "16bitARGB4444"
    MediaCodecInfo.CodecCapabilities.COLOR_Format16bitARGB1555 -> "16bitARGB1555"
    MediaCodecInfo.CodecCapabilities.COLOR_Format16bitBGR565 -> "16bitBGR565"
    MediaCodecInfo.CodecCapabilities.COLOR_Format16bitRGB565 -> "16bitRGB565"
    MediaCodecInfo.CodecCapabilities.COLOR_Format18BitBGR666 -> "18BitBGR666"
    MediaCodecInfo.CodecCapabilities.COLOR_Format18bitARGB1665 -> "18bitARGB1665"
    MediaCodecInfo.CodecCapabilities.COLOR_Format18bitRGB666 -> "18bitRGB666"
    MediaCodecInfo.CodecCapabilities.COLOR_Format19bitARGB1666 -> "19bitARGB1666"
    MediaCodecInfo.CodecCapabilities.COLOR_Format24BitABGR6666 -> "24BitABGR6666"
    MediaCodecInfo.CodecCapabilities.COLOR_Format24BitARGB6666 -> "24BitARGB6666"
    MediaCodecInfo.CodecCapabilities.COLOR_Format24bitARGB1887 -> "24bitARGB1887"
    MediaCodecInfo.CodecCapabilities.COLOR_Format24bitBGR888 -> "24bitBGR888"
    MediaCodecInfo.CodecCapabilities.COLOR_Format24bitRGB888 -> "24bitRGB888"
    MediaCodecInfo.CodecCapabilities.COLOR_Format25bitARGB1888 -> "25bitARGB1888"
    MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888 -> "32bitARGB8888"
    MediaCodecInfo.CodecCapabilities.COLOR_Format32bitBGRA8888 -> "32bitBGRA8888"
    MediaCodecInfo.CodecCapabilities.COLOR_Format32bitABGR8888 -> "32bitABGR8888"
    MediaCodecInfo.CodecCapabilities.COLOR_Format8bitRGB332 -> "8bitRGB332"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatCrYCbY -> "CrYCbY"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatCbYCrY -> "CbYCrY"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatL16 -> "L16"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatL24 -> "L24"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatL32 -> "L32"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatL2 -> "L2"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatL4 -> "L4"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatL8 -> "L8"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatMonochrome -> "Monochrome"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatRawBayer10bit -> "RawBayer10bit"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatRawBayer8bit -> "RawBayer8bit"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatRawBayer8bitcompressed -> "RawBayer8bitcompressed"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface -> "Surface"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYCbYCr -> "YCbYCr"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYCrYCb -> "YCrYCb"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411PackedPlanar -> "YUV411PackedPlanar"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar -> "YUV411Planar"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible -> "YUV420Flexible"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar -> "YUV420PackedPlanar"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar -> "YUV420PackedSemiPlanar"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar -> "YUV420Planar"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar -> "YUV420SemiPlanar"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedPlanar -> "YUV422PackedPlanar"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedSemiPlanar -> "YUV422PackedSemiPlanar"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar -> "YUV422Planar"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar -> "YUV422SemiPlanar"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV444Flexible -> "YUV444Flexible"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV444Interleaved -> "YUV444Interleaved"
    MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar -> "QCOM_YUV420SemiPlanar"
    // Vendor formats that have no public constant in the SDK
    0x7FA30C04 -> "QCOM_YVU420SemiPlanarInterlace"
    0x7FA30C03 -> "QOMX_YUV420PackedSemiPlanar64x32Tile2m8ka"
    MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar -> "TI_YUV420PackedSemiPlanar"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatRGBAFlexible -> "RGBAFlexible"
    MediaCodecInfo.CodecCapabilities.COLOR_FormatRGBFlexible -> "RGBFlexible"
    else -> "UnknownColorFormat"
  }
  // Builds the hex suffix inline rather than through toHex, with the same result; a negative value
  // keeps its sign, so -1 prints as "0x-1".
  return readableFormat + "(0x" + format.toString(16) + ")"
}

/**
 * Used by readableProfileOf and readableLevelOf and visible only in this file; toString(16) gives
 * lowercase digits with no padding, so 8 becomes "0x8".
 */
private fun Int.toHex() = "0x" + this.toString(16)

/**
 * Returns the bare profile name with no MIME prefix or hex suffix; any value outside the seven
 * profiles listed, such as AVCProfileConstrainedBaseline, gives "Unknown".
 */
fun readableProfileOfAVC(profile: Int) = when (profile) {
  MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline -> "Baseline"
  MediaCodecInfo.CodecProfileLevel.AVCProfileMain -> "Main"
  MediaCodecInfo.CodecProfileLevel.AVCProfileExtended -> "Extended"
  MediaCodecInfo.CodecProfileLevel.AVCProfileHigh -> "High"
  MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10 -> "High10"
  MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422 -> "High422"
  MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444 -> "High444"
  else -> "Unknown"
}

/**
 * Compares the level exactly against each of the seventeen listed constants, so a value combining
 * two level flags, or one not listed such as AVCLevel6, gives "Unknown".
 */
fun readableLevelOfAVC(level: Int) = when (level) {
  MediaCodecInfo.CodecProfileLevel.AVCLevel1 -> "Level1"
  MediaCodecInfo.CodecProfileLevel.AVCLevel1b -> "Level1b"
  MediaCodecInfo.CodecProfileLevel.AVCLevel11 -> "Level11"
  MediaCodecInfo.CodecProfileLevel.AVCLevel12 -> "Level12"
  MediaCodecInfo.CodecProfileLevel.AVCLevel13 -> "Level13"
  MediaCodecInfo.CodecProfileLevel.AVCLevel2 -> "Level2"
  MediaCodecInfo.CodecProfileLevel.AVCLevel21 -> "Level21"
  MediaCodecInfo.CodecProfileLevel.AVCLevel22 -> "Level22"
  MediaCodecInfo.CodecProfileLevel.AVCLevel3 -> "Level3"
  MediaCodecInfo.CodecProfileLevel.AVCLevel31 -> "Level31"
  MediaCodecInfo.CodecProfileLevel.AVCLevel32 -> "Level32"
  MediaCodecInfo.CodecProfileLevel.AVCLevel4 -> "Level4"
  MediaCodecInfo.CodecProfileLevel.AVCLevel41 -> "Level41"
  MediaCodecInfo.CodecProfileLevel.AVCLevel42 -> "Level42"
  MediaCodecInfo.CodecProfileLevel.AVCLevel5 -> "Level5"
  MediaCodecInfo.CodecProfileLevel.AVCLevel51 -> "Level51"
  MediaCodecInfo.CodecProfileLevel.AVCLevel52 -> "Level52"
  else -> "Unknown"
}

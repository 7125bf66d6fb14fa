package com.tencent.wesing.recordsdk.videoedit;

/**
 * VideoEditorEffectManager 的常量定义
 */

//region ---------------------   常量定义  ---------------------
private const val UNSET = Int.MIN_VALUE
/**
 * Private to this file, so same-named TAGs elsewhere do not clash.
 */
private const val TAG = "VideoEditorEffectManager"
//endregion

package com.tencent.wesing.recordsdk.videoedit.processor;

/**
 * File-private, so the other TAG declarations in this package do not clash with it.
 */
private const val TAG = "LyricProcessor"

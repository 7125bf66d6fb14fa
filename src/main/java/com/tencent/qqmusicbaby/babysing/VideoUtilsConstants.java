/*
 * Holds only a private log tag string, with no other members.
 */
package com.tencent.qqmusicbaby.babysing;

public final class VideoUtilsConstants {
    private static final String TAG = "VideoUtils";
}

/*
 * Declares a media retriever: a source is set first through one of the setDataSource overloads,
 * then metadata, embedded pictures and single frames are read from it, and release ends its use.
 * Frames come either by timestamp, optionally scaled, or one after another. For an orderly decode
 * the callback is set before startDecodeOrderly, and frames then arrive through onFrameDecoded,
 * with isDecodeEnd marking the last one.
 */
package com.tencent;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileDescriptor;
import java.util.Map;

/**
 * Metadata and frame retriever; {@link MediaMetadataRetrieverProxy} picks the implementation.
 * Times are in microseconds; metadata keys are names such as "duration" or "framerate".
 * @hide
 */
public interface IMediaMetadataRetriever {

    void setDataSource(String path) throws IllegalArgumentException;

    void setDataSource(String uri, Map<String, String> headers) throws IllegalArgumentException;

    void setDataSource(FileDescriptor fd, long offset, long length) throws IllegalArgumentException;

    void setDataSource(FileDescriptor fd) throws IllegalArgumentException;

    void setDataSource(Context context, Uri uri) throws IllegalArgumentException, SecurityException;

    String extractMetadata(String key);

    String extractMetadataFromChapter(String key, int chapterId);

    void setSurface(Object surface);

    Bitmap getFrameAtTime(long timeUs, int option);

    Bitmap getFrameAtTime(long timeUs);

    Bitmap getFrameAtTime();

    Bitmap getFrameSequentially();

    Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight);

    Bitmap getScaledFrameAtTime(long timeUs, int option, int scaleRatio);

    byte[] getEmbeddedPicture();

    void release();

    /**
     * 按顺序解码时的帧回调
     */
    void setCallBack(IFrameCallBack callBack);

    /**
     * 按帧率顺序解码全部帧，每帧回调 {@link IFrameCallBack#onFrameDecoded}
     */
    void startDecodeOrderly();

    void stopDecodeOrderly();
}

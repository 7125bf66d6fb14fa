/*
 * Declares three callbacks: progress as a count toward a target, an error with a picture string
 * and a double progress, and completion with an UploadWorkResp; LocalProduct may be null in all
 * three.
 */
package com.tencent.qqmusicbaby.babysing.upload;

import com.tencent.qqmusicbaby.babysing.storage.LocalProduct;

public interface UploadListener {
    void callBackError(@org.jetbrains.annotations.NotNull String pic, @org.jetbrains.annotations.Nullable LocalProduct product, double progress);

    void callBackProgress(long progress, long target, @org.jetbrains.annotations.Nullable LocalProduct product, @org.jetbrains.annotations.Nullable String cover);

    void callbackFinish(@org.jetbrains.annotations.NotNull UploadWorkResp resp, @org.jetbrains.annotations.NotNull String pic, @org.jetbrains.annotations.Nullable LocalProduct product);
}

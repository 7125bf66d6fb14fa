package com.tencent.qqmusicbaby.babysing.upload;

import com.tencent.qqmusicbaby.babysing.storage.LocalProduct;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0006\n\0\n\u0002\u0010\t\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\"\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\u0006\u0010\b\u001a\u00020\tH&J,\u0010\n\u001a\u00020\u00032\u0006\u0010\b\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\u000b2\b\u0010\u0006\u001a\u0004\u0018\u00010\u00072\b\u0010\r\u001a\u0004\u0018\u00010\u0005H&J\"\u0010\u000e\u001a\u00020\u00032\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H&\u00a8\u0006\u0011", d2 = {"Lcom/tencent/qqmusicbaby/babysing/upload/UploadListener;", "", "callBackError", "", "pic", "", "product", "Lcom/tencent/qqmusicbaby/babysing/storage/LocalProduct;", "progress", "", "callBackProgress", "", "target", "cover", "callbackFinish", "resp", "Lcom/tencent/qqmusicbaby/babysing/upload/UploadWorkResp;", "app_release"})
public interface UploadListener {
    void callBackError(@org.jetbrains.annotations.NotNull String pic, @org.jetbrains.annotations.Nullable LocalProduct product, double progress);

    void callBackProgress(long progress, long target, @org.jetbrains.annotations.Nullable LocalProduct product, @org.jetbrains.annotations.Nullable String cover);

    void callbackFinish(@org.jetbrains.annotations.NotNull UploadWorkResp resp, @org.jetbrains.annotations.NotNull String pic, @org.jetbrains.annotations.Nullable LocalProduct product);
}

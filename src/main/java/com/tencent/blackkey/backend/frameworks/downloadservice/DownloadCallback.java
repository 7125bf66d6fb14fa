/*
 * Declares the callbacks a download listener receives: success with codes and details, progress,
 * and error with three codes.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import android.os.Bundle;

interface DownloadCallback {
    void onSuccess(int result, int httpCode, int resultCode, Bundle bundle);
    boolean onProgress(Bundle bundle, long completed, long total);
    void onError(int errorCode, int httpCode, int downCode, Bundle bundle);
}

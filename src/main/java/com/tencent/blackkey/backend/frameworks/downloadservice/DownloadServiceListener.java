/*
 * Base for startDownload listeners, adding an onData hook that does nothing unless overridden.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import android.os.Bundle;

public abstract class DownloadServiceListener implements DownloadCallback {
    protected void onData(Bundle bundle, byte[] data, int offset) {

    }
}

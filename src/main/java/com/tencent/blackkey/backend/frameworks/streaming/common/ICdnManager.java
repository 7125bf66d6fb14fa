/*
 * Importable manager that reports the current CDN and switches it after a URL fails with a given
 * HTTP status.
 */
package com.tencent.blackkey.backend.frameworks.streaming.common;

import com.tencent.blackkey.common.frameworks.moduler.IManager;
import com.tencent.blackkey.common.frameworks.moduler.Import;

@Import
public interface ICdnManager extends IManager {

    int MODE_DEFAULT = 0;
    int MODE_SECONDARY = 2;
    int MODE_TERTIARY = 3;

    String getCdn();

    int changeCdn(String failedUrl, int httpStatus);
}

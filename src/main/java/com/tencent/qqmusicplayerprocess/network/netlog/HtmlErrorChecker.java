/*
 * Decides whether a failed or received network result carries an HTML page instead of the expected
 * payload. isHtmlError first looks for a doctype marker in the error message, then falls back to
 * isHtmlResponse on the attached response, which tests the Content-Type header and then the
 * decoded body through containsHtml.
 */
package com.tencent.qqmusicplayerprocess.network.netlog;

import com.tencent.qqmusic.module.common.text.StringUtils;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;

public class HtmlErrorChecker {

    public static boolean isHtmlError(NetworkError error) {
        boolean html = false;
        if (error != null) {
            if (error.message != null) {
                html = StringUtils.contains(error.message, "!DOCTYPE html");
            }
            if (!html) {
                html = isHtmlResponse(error.response);
            }
        }

        return html;
    }

    public static boolean isHtmlResponse(NetworkResponse response) {
        boolean html = false;

        if (response != null) {
            // Only responses with status -1 or a code accepted by checkCode are inspected; any
            // other status yields false without reading headers or body.
            if (response.statusCode == -1 || NetworkCodeChecker.checkCode(response.statusCode)) {
                if (response.headers != null && response.headers.get("Content-Type") != null) {
                    html = StringUtils.contains(response.headers.get("Content-Type"), "text/html");
                }
                if (!html) {
                    // The body is decoded only when the header test failed and there is at least
                    // one byte.
                    if (response.data != null && response.data.length > 0) {
                        html = containsHtml(GsonHelper.toSafeString(response.data));
                    }
                }
            }
        }

        return html;
    }

    public static boolean containsHtml(String safeString) {
        return StringUtils.contains(safeString, "<html") || StringUtils.contains(safeString, "!DOCTYPE html");
    }
}

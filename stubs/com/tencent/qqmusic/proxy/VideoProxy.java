// Stand-in for the video cache proxy's types (com.tencent.qqmusic.proxy): the HTTP error
// callback and the log sink, written from this app's callers only.
package com.tencent.qqmusic.proxy;

import java.util.List;
import java.util.Map;

public final class VideoProxy {

    private VideoProxy() {
    }

    /** Told of an HTTP failure while the proxy loads the URL it was registered for. */
    public interface HttpErrorListener {
        void onHttpError(String uuid, String url, int errorType, int errorSubType, String msg,
                         Map<String, List<String>> headers, int responseCode, long retCode,
                         long retSubCode, Map<String, Object> ext);
    }

    /** Where the proxy writes its log. */
    public interface Logger {
        void i(String tag, String msg);
    }
}

/*
 * Static entry point for the library: init hands a log sink to Logger.setDelegate, setLogEnabled
 * passes its flag to Logger.setDebugEnabled, and setUiProxy stores a LyricMetrics in the shared
 * uiProxy field.
 */
package com.bribetro;

import com.bribetro.log.LogSink;
import com.bribetro.log.Logger;
import com.bribetro.widget.LyricMetrics;

public class BribeTro {

    public final static String TAG = "BribeTro";

    public static LyricMetrics uiProxy;

    public static void init(LogSink logProxy){
        Logger.setDelegate(logProxy);
        Logger.info(TAG," [initLog] ");
    }

    public static void setLogEnabled(boolean enabled){
        Logger.setDebugEnabled(enabled);
    }

    public static void setUiProxy(LyricMetrics proxy){
        uiProxy = proxy;
        Logger.info(TAG," [initLyricUIProxy] ");
    }
}

// Stand-in for the Xiaomi push SDK (not available): the SDK's log sink.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String message);

    void log(String message, Throwable t);
}

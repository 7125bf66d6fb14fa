package com.tencent;

/**
 * Log sink of {@link RetrieverLog}.
 * @hide
 */
public interface ILog {
    void e(String tag, String msg);

    void i(String tag, String msg);
}

package com.tencent.base.common;

/**
 * A destination that log lines are written to (the WNS loggers).
 */
public interface LogTarget {
}

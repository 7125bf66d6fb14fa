/*
 * Unit of work that NetworkReporter's dispatch thread runs by calling report.
 */
package com.tencent.qqmusic.cgireport;

public interface ReportTask {
    /**
     * 上报网络请求的相关数据
     */
    void report();
}

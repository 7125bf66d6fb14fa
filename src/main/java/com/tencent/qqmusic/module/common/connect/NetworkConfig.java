/*
 * Static network settings: connect and read timeouts in milliseconds at four lengths, retry and
 * redirect limits, buffer and size limits in bytes, and user-agent and form content type strings.
 */
package com.tencent.qqmusic.module.common.connect;

public class NetworkConfig {
    // 通用超时时间
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 30 * 1000;
    /**
     * Each timeout is seconds times 1000; for example, 30 * 1000 = 30000 ms.
     */
    public static final int DEFAULT_READ_TIMEOUT_MS = 30 * 1000;

    // 短超时时间
    public static final int SHORT_CONNECT_TIMEOUT_MS = 20 * 1000;
    public static final int SHORT_READ_TIMEOUT_MS = 20 * 1000;

    // 长超时时间
    public static final int LONG_CONNECT_TIMEOUT_MS = 90 * 1000;
    public static final int LONG_READ_TIMEOUT_MS = 90 * 1000;

    // 中超时时间
    public static final int MEDIUM_CONNECT_TIMEOUT_MS = 60 * 1000;
    public static final int MEDIUM_READ_TIMEOUT_MS = 60 * 1000;

    // 重试相关
    public static final int MAX_RETRY_COUNT = 5;
    /**
     * A redirect cap of 2, kept separate from the retry cap of 5.
     */
    public static final int MAX_REDIRECTS = 2;

    /**
     * Sizes are bytes: 64 * 1024 = 65536, CHUNK_SIZE is 102400 and MAX_FILE_SIZE is 2048000, so a
     * file at the limit spans exactly 20 chunks.
     */
    public static final int BUFFER_SIZE = 64 * 1024; // 64KB
    public static final int THREAD_COUNT = 4;
    public static final int CHUNK_SIZE = 100 * 1024;  // 100KB
    public static final int MAX_FILE_SIZE = 2000 * 1024; // 2000KB

    // User-Agent
    public static final String USER_AGENT = "QQMusic_Android";
    public static final String USER_AGENT_LEGACY = "QQMusic_Android2010";

    // 表单内容类型
    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
}

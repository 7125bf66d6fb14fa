/*
 * Shared constants: string keys for named entries and byte result codes. A class that implements
 * the interface can use them without qualification. Several names carry the same value, so a code
 * read back cannot be traced to just one name.
 */
package com.tencent.qqmusic.module.common.connect;

public interface ConnectKeys {
    String DOWNLOAD_URL_KEY = "downloadUrl";
    String ERROR_HTTP_DNS_IP_KEY = "errorHttpDnsIp";
    String RETRY_COUNT_MAX_KEY = "retryCountMax";
    String RETRY_COUNT_TOTAL_KEY = "retryCountTotal";
    String FINAL_URL_KEY = "finalUrl";
    String HEADER_ON_ERROR_KEY = "headerOnError";
    String CONTENT_ON_ERROR_KEY = "contentOnError";
    String CONTENT_TYPE_KEY = "contentType";
    /**
     * Each result code is a byte, so it must fit in -128 to 127; 100 is the largest used here.
     */
    byte RESULT_CODE_1 = 1;
    byte RESULT_CODE_0 = 0;
    byte RESULT_CODE_MINUS_1 = -1;
    byte RESULT_CODE_MINUS_2 = -2;
    byte RESULT_CODE_MINUS_3 = -3;
    byte RESULT_CODE_MINUS_4 = -4;
    byte RESULT_CODE_MINUS_5 = -5;
    byte RESULT_CODE_MINUS_6 = -6;
    byte RESULT_CODE_MINUS_7 = -7;
    byte RESULT_CODE_MINUS_8 = -8;
    byte RESULT_CODE_MINUS_9 = -9;
    byte RESULT_CODE_MINUS_10 = -10;
    byte RESULT_CODE_MINUS_11 = -11;
    byte RESULT_CODE_MINUS_12 = -12;
    /**
     * Holds -12, the same as RESULT_CODE_MINUS_12, so either name matches the same code.
     */
    byte RESULT_CODE_MINUS_12_ALT = -12;
    byte RESULT_CODE_MINUS_13 = -13;
    byte RESULT_CODE_MINUS_14 = -14;
    byte RESULT_CODE_MINUS_15 = -15;
    byte RESULT_CODE_22 = 22;
    byte RESULT_CODE_23 = 23;
    byte RESULT_CODE_24 = 24;
    byte RESULT_CODE_100 = 100;
    /**
     * Each _ALT constant from here through RESULT_CODE_1_ALT has the value of the same-named
     * constant without the suffix, for example 10 for RESULT_CODE_10. A switch therefore cannot
     * list both names as cases, because duplicate case labels do not compile.
     */
    byte RESULT_CODE_10_ALT = 10;
    byte RESULT_CODE_11_ALT = 11;
    byte RESULT_CODE_12_ALT = 12;
    byte RESULT_CODE_13_ALT = 13;
    byte RESULT_CODE_14_ALT = 14;
    byte RESULT_CODE_MINUS_16 = -16;
    byte RESULT_CODE_MINUS_17 = -17;
    byte RESULT_CODE_MINUS_1_ALT = -1;
    byte RESULT_CODE_MINUS_2_ALT = -2;
    byte RESULT_CODE_0_ALT = 0;
    byte RESULT_CODE_1_ALT = 1;
    byte RESULT_CODE_2 = 2;
    byte RESULT_CODE_3 = 3;
    byte RESULT_CODE_4 = 4;
    byte RESULT_CODE_5 = 5;
    byte RESULT_CODE_6 = 6;
    byte RESULT_CODE_7 = 7;
    byte RESULT_CODE_8 = 8;
    byte RESULT_CODE_9 = 9;
    byte RESULT_CODE_10 = 10;
    byte RESULT_CODE_11 = 11;
    byte RESULT_CODE_12 = 12;
    byte RESULT_CODE_13 = 13;
    byte RESULT_CODE_14 = 14;
    byte RESULT_CODE_15 = 15;
    byte RESULT_CODE_16 = 16;
    byte RESULT_CODE_17 = 17;
    byte RESULT_CODE_18 = 18;
    byte RESULT_CODE_19 = 19;
    byte RESULT_CODE_20 = 20;
    byte RESULT_CODE_21 = 21;
    /**
     * The string on the right, not the constant's name, is what gets stored or compared; for
     * example, CHUNK_INDEX_KEY is the text "index".
     */
    String CHUNK_INDEX_KEY = "index";
    String RETRY_KEY = "retry";
    String HIJACK_KEY = "hijack";
    String UPDATE_TIME_KEY = "utime";
    String RECEIVE_TIME_KEY = "recvtime";
    String EXCEPTION_KEY = "exception";
    String CHECK_KEY = "check";
    String MD5_KEY = "md5";
    String SIZE_KEY = "size";
    String WRITE_SIZE_KEY = "writesize";
    String CONNECT_TIME_KEY = "connecttime";
    String EXTRA_MESSAGE_KEY = "extraMessage";
}

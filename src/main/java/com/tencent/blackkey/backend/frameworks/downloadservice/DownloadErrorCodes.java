/*
 * Groups negative integer error constants, each equal to minus the digits in its name; for example
 * ERROR_CODE_32501 is -32501. Types that implement the interface can use them unqualified.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

interface DownloadErrorCodes {
    int ERROR_CODE_3252 = -3252;
    int ERROR_CODE_3253 = -3253;
    int ERROR_CODE_3254 = -3254;
    int ERROR_CODE_3230 = -3230;
    int ERROR_CODE_3231 = -3231;
    int ERROR_CODE_3232 = -3232;
    int ERROR_CODE_3233 = -3233;
    int ERROR_CODE_3234 = -3234;
    int ERROR_CODE_3235 = -3235;
    int ERROR_CODE_3236 = -3236;

    int ERROR_CODE_3237 = -3237;
    int ERROR_CODE_3238 = -3238;
    int ERROR_CODE_3239 = -3239;
    int ERROR_CODE_3240 = -3240;
    int ERROR_CODE_3241 = -3241;
    /**
     * Four constants are marked deprecated, so the compiler warns wherever they are referenced.
     */
    @Deprecated
    int ERROR_CODE_3242 = -3242;
    @Deprecated
    int ERROR_CODE_32421 = -32421;
    @Deprecated
    int ERROR_CODE_32422 = -32422;
    @Deprecated
    int ERROR_CODE_3243 = -3243;
    int ERROR_CODE_3244 = -3244;
    int ERROR_CODE_3245 = -3245;
    int ERROR_CODE_3246 = -3246;
    int ERROR_CODE_3247 = -3247;
    int ERROR_CODE_3248 = -3248;
    int ERROR_CODE_3249 = -3249;
    int ERROR_CODE_3250 = -3250;
    int ERROR_CODE_32501 = -32501;
    int ERROR_CODE_32502 = -32502;
    int ERROR_CODE_3251 = -3251;
}

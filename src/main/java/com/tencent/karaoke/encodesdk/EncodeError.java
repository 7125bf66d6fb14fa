/*
 * Groups the encode package's failure code constant inside a nested static class.
 */
package com.tencent.karaoke.encodesdk;

public class EncodeError {
    public static class EncodeErrorCodes {
        public static final int ERROR_CODE_FAILED = -1001;
    }
}

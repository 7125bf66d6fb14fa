/*
 * Declares the decode package's failure code as a static final int.
 */
package com.tencent.karaoke.decodesdk;

public class DecodeError {
    public static final int ERROR_CODE_FAILED = -1001;
}

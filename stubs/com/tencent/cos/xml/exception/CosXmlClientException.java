/*
 * Stand-in for the COS upload SDK: a failure on this side (no source file, a file error).
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    public CosXmlClientException(String message) {
        super(message);
    }
}

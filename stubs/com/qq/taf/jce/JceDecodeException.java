// Stand-in for the JCE serialization library (not available): a message that cannot be read.
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}

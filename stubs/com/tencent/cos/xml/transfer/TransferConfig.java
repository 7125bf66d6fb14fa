/*
 * Stand-in for the COS upload SDK: the transfer settings (the stand-in uploads every file whole).
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}

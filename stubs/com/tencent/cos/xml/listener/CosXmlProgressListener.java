/*
 * Stand-in for the COS upload SDK: the bytes of an upload sent so far, of its whole.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}

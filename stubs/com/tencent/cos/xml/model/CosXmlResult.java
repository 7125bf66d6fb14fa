/*
 * Stand-in for the COS upload SDK: what the store answers for a stored object, its key and where
 * it can be read.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String key;
    public String accessUrl;
}

/*
 * Stand-in for the COS upload SDK: a request to the store, by its HTTP method.
 */
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {

    public abstract String getMethod();
}

/*
 * Stand-in for the COS upload SDK: a request on one object, named by its bucket and key (path).
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public abstract class ObjectRequest extends CosXmlRequest {
    private final String bucket;
    private String cosPath;

    protected ObjectRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }
}

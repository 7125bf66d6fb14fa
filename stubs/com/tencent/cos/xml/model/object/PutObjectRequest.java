/*
 * Stand-in for the COS upload SDK: the upload of a file as an object.
 */
package com.tencent.cos.xml.model.object;

public class PutObjectRequest extends ObjectRequest {
    private final String srcPath;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        super(bucket, cosPath);
        this.srcPath = srcPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    @Override
    public String getMethod() {
        return "PUT";
    }
}

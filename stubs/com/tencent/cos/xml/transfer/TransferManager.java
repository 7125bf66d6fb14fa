/*
 * Stand-in for the COS upload SDK: starts uploads of files into the service's store.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;

public class TransferManager {
    private final CosXmlSimpleService service;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
    }

    /**
     * Uploads srcPath as the object cosPath of bucket, on a thread of its own; the signature
     * listener signs the request (and may name its key) before it is sent.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId,
                                   COSXMLUploadTask.OnSignatureListener signatureListener) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, bucket, cosPath, srcPath, signatureListener);
        task.start();
        return task;
    }
}

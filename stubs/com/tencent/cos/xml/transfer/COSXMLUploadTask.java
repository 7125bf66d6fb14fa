/*
 * Stand-in for the COS upload SDK: one upload. It runs on its own thread once its result
 * listener is set, asks its signature listener to sign the request, stores the file through the
 * service and reports progress and the result.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.util.concurrent.CountDownLatch;

public class COSXMLUploadTask {

    public interface OnSignatureListener {
        String onGetSign(CosXmlRequest request);
    }

    private final CosXmlSimpleService service;
    private final PutObjectRequest request;
    private final OnSignatureListener signatureListener;
    private final CountDownLatch resultListenerSet = new CountDownLatch(1);
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;

    COSXMLUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath,
                     OnSignatureListener signatureListener) {
        this.service = service;
        this.request = new PutObjectRequest(bucket, cosPath, srcPath);
        this.signatureListener = signatureListener;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        resultListenerSet.countDown();
    }

    void start() {
        Thread thread = new Thread(this::run, "cos-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        try {
            resultListenerSet.await();
        } catch (InterruptedException e) {
            return;
        }
        String sign = signatureListener == null ? null : signatureListener.onGetSign(request);
        try {
            // Unlike the COS SDK, which sends the file to the cloud store, this stub has the
            // service copy it to a local file, reporting progress after each buffer it copies.
            CosXmlResult result = service.putObject(request, request.getSrcPath(), sign, (complete, target) -> {
                CosXmlProgressListener listener = progressListener;
                if (listener != null) {
                    listener.onProgress(complete, target);
                }
            });
            resultListener.onSuccess(request, result);
        } catch (CosXmlClientException e) {
            resultListener.onFail(request, e, null);
        } catch (CosXmlServiceException e) {
            resultListener.onFail(request, null, e);
        }
    }
}

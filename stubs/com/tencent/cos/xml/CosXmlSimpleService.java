/*
 * Stand-in for the COS (cloud object storage) upload SDK's service, the server side included: it
 * stores each object on this machine, under the app's files dir at cos/<region>/<bucket>/<key>,
 * and answers with its key. Nothing leaves the machine.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.ObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CosXmlSimpleService {

    public interface ProgressSink {
        void onProgress(long complete, long target);
    }

    private final File root;
    private final CosXmlServiceConfig config;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config) {
        this.root = new File(context.getApplicationContext().getFilesDir(), "cos");
        this.config = config;
    }

    /** Where the object of that bucket and key is stored. */
    public File objectFile(String bucket, String key) {
        return new File(new File(new File(root, config.getRegion()), bucket), key);
    }

    /**
     * Stores the request's source file as its object. A request needs its key and a signature.
     */
    public CosXmlResult putObject(ObjectRequest request, String srcPath, String sign, ProgressSink progress)
            throws CosXmlClientException, CosXmlServiceException {
        File src = srcPath == null ? null : new File(srcPath);
        if (src == null || !src.isFile()) {
            throw new CosXmlClientException("no source file " + srcPath);
        }
        String key = request.getCosPath();
        if (key == null || key.isEmpty() || key.endsWith("/")) {
            throw new CosXmlServiceException(400, "InvalidObjectName", "no key for " + srcPath);
        }
        if (sign == null || sign.isEmpty()) {
            throw new CosXmlServiceException(403, "AccessDenied", "request not signed: " + key);
        }
        File target = objectFile(request.getBucket(), key);
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new CosXmlClientException("can't store into " + dir);
        }
        long total = src.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                done += read;
                if (progress != null) {
                    progress.onProgress(done, total);
                }
            }
        } catch (IOException e) {
            throw new CosXmlClientException("upload of " + srcPath + " failed: " + e);
        }
        CosXmlResult result = new CosXmlResult();
        result.key = key;
        result.accessUrl = target.toURI().toString();
        return result;
    }
}

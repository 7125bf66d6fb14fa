/*
 * Sends an HTTP-shaped request through the WNS service instead of a socket, and hands the reply to
 * a callback. Callers add form params with addParam and then call send once. send first runs
 * ensureResponse, then takes the bytes from buildRequest and passes them to sendRequest with the
 * command, uin and timeout. The reply callback wraps the result in a WnsResponse, skips the header
 * block that parseResponseHeaders finds, and sets the rest as the body.
 */
package com.tencent.wns.http;

import com.tencent.wns.client.AppLogger;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.client.inte.WnsHttpConnection.ResponseCallback;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.ipc.BundleWrapper.TransferArgs;
import com.tencent.wns.ipc.BundleWrapper.TransferResult;
import com.tencent.wns.ipc.ResponseCallbacks.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AsyncHttpUrlConnection extends WnsHttpUrlConnection {

    private static final String TAG14 = "WnsAsyncHttpUrlConnection";
    private static final String CHARSET = "UTF-8";
    /**
     * Form fields for a POST body. It stays null until the first addParam and is only used when
     * the output stream is still empty at send time.
     */
    private Map<String, String> params = null;
    private ResponseCallback callback = null;

    public AsyncHttpUrlConnection(URL url) {
        super(url);
    }

    @Override
    public synchronized InputStream getInputStream() throws IOException {

        return null;
    }

    /**
     * POST请求且包体为空时，把params编码后写入输出流
     * 
     * @throws IOException
     */
    private void ensureResponse() throws IOException {

        // only for POST
        String requestMethod = getRequestMethod();

        // Params go into the body only for POST; for any other method this returns without writing
        // anything.
        if (!"POST".equals(requestMethod)) {
            return;
        }

        if (params == null || params.isEmpty()) {
            return;
        }

        // get the output stream of the connection
        ByteArrayOutputStream os = (ByteArrayOutputStream) this.getOutputStream();
        // make sure not null
        if (os == null) {
            return;
        }
        byte[] buffer = os.toByteArray();
        // 如果length不空,忽略此次POST参数
        if (buffer != null && buffer.length != 0) {
            AppLogger.logWarn(TAG14, "set params but outputstram is not empty , so ignore params.");
            return;
        }
        // 如果length为空,输出post数据到output stream中
        byte[] data = encodeParams(params, CHARSET);
        if (data == null || data.length == 0) {
            AppLogger.logError(TAG14, "encodeparameters error");
            return;
        }
        for (byte b : data) {
            os.write(b);
        }
    }

    /**
     * AsyncConnection 发出数据的函数.
     * 
     * @throws IOException
     */
    public int send(final ResponseCallback callback) throws IOException {

        if (callback == null) {
            return -1;
        }

        WnsService service = WnsClient.instance;
        final String cmd = getCmd();
        int timeout = getReadTimeout(); // set the waiting time after sending
                                        // request
        if (timeout <= 0) {
            // A read timeout of zero or less falls back to 60000 ms, one minute of waiting for the
            // reply.
            timeout = 60 * 1000;
        }

        // Only RuntimeExceptions, such as the one encodeParams throws for an unsupported charset,
        // become -1 here; an IOException from ensureResponse leaves send by being thrown.
        try {
            // 如果包体为空,根据POST等参数补全data
            ensureResponse();
        } catch (RuntimeException e) {
            AppLogger.logError(TAG14, "prepare error", e);
            return -1;
        }

        byte[] buffer = buildRequest();

        if (null == buffer) {
            AppLogger.logError(TAG14, "createRequest buffer is null");
            return -1;
        }
        AppLogger.logInfo(TAG14, "[asyncExecute] request cmd=" + cmd);

        // The returned id comes from the service. The callback is the only way the caller sees the
        // reply, and it runs for failed replies too, which then keep the default empty body.
        int requestId = service.sendRequest(cmd, timeout, this.getUin(), buffer, new RequestCallback() {
            @Override
            public void onRequestReply(TransferArgs args, TransferResult result) {
                int wnsCode = result.getWnsCode();
                AppLogger.logInfo(TAG14, "[asyncExecute] response cmd=" + cmd + " wc:" + wnsCode + " bc:"
                        + result.getBizCode() + " msg:" + result.getBizMsg());
                WnsResponse response = new WnsResponse(AsyncHttpUrlConnection.this, result);

                if (wnsCode == 0 && result.getBizBuffer() != null) {
                    byte[] buff = result.getBizBuffer();
                    // parseResponseHeaders returns the index where the body starts. For a 120-byte
                    // buffer and position 40, length is 80 and bytes 40 to 119 become the body. A
                    // position of 0 forces length to 0, so the body stays empty.
                    int position = parseResponseHeaders(buff);
                    int length = (buff.length - position);
                    if (position == 0) {
                        position = length;
                        length = 0;
                    }

                    if (length > 0) {
                        byte[] databody = new byte[length];
                        System.arraycopy(buff, position, databody, 0, length);
                        response.setBody(databody);
                    }
                }
                callback.onResponse(response);
            }
        });
        return requestId;
    }

    /**
     * The map is created on first use, and a duplicate key overwrites the earlier value.
     */
    public void addParam(String key, String paramValue) {

        if (params == null) {
            params = new HashMap<String, String>();
        }

        this.params.put(key, paramValue);
    }

    /**
     * Joins each entry as key=value with both sides URL-encoded and a trailing '&' kept, e.g. {q:
     * "a b"} gives "q=a+b&". Entry order follows the HashMap, so it is unspecified.
     */
    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

}

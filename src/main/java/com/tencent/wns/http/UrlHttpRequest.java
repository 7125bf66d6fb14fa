/*
 * A WnsHttpConnection backed by an AsyncHttpUrlConnection, which the constructor opens through
 * AsyncHttpHandler. The setters adjust the connection before sending. readResponse sends once and
 * records the reply's status for getResponseCode before passing the reply on. After readResponse,
 * setHeader, addHeader and readResponse throw IllegalStateException.
 */
package com.tencent.wns.http;

import com.tencent.wns.client.AppLogger;
import com.tencent.wns.client.inte.WnsHttpConnection;
import com.tencent.wns.client.inte.WnsHttpResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlHttpRequest implements WnsHttpConnection {
    public static final String TAG = "b";

    private int type = 0;
    private URL url = null;
    private AsyncHttpUrlConnection connection = null;
    private boolean sent = false;
    /**
     * Written by the callback wrapper in readResponse; volatile so a read from another thread sees
     * the update.
     */
    private volatile int responseCode = -1;


    public UrlHttpRequest(int type, String originalUrl, String uin) throws MalformedURLException {
        this.type = type;
        this.url = new URL(null, originalUrl, AsyncHttpHandler.getInstance());

        try {
            this.connection = (AsyncHttpUrlConnection) this.url.openConnection();
            this.connection.setUin(uin);

            // Type 1 enables both output and input on the connection; other types keep the
            // defaults.
            if (type == 1) {
                this.connection.setDoOutput(true);
                this.connection.setDoInput(true);
            }
        } catch (IOException e) {
            // The error is only logged and connection stays null. setTimeout, setHeader and
            // addHeader then do nothing, getHeader returns null, and readResponse returns 0.
            AppLogger.logError(TAG, "", e);
        }
    }

    public URL getUrl() {
        return this.url;
    }

    @Override
    public void setTimeout(int milliseconds) {
        if (this.connection != null) {
            // This value becomes the send timeout; zero or less makes send wait 60000 ms.
            this.connection.setReadTimeout(milliseconds);
        }
    }

    @Override
    public void setHeader(String name, String value) {
        if (this.sent) {
            throw new IllegalStateException("request has been sent.");
        }

        if (this.connection != null) {
            this.connection.setRequestProperty(name, value);
        }
    }

    @Override
    public String getHeader(String name) {
        if (this.connection != null) {
            return this.connection.getRequestProperty(name);
        }

        return null;
    }

    @Override
    public int getResponseCode() {
        // The reply's status (its getFlags: 503 when the channel failed), or -1 until a reply came.
        return this.responseCode;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return this.connection.getOutputStream();
    }

    @Override
    public void addHeader(String name, String value) {
        if (this.sent) {
            throw new IllegalStateException("request has been sent.");
        }

        if (this.connection != null) {
            // Unlike setHeader, this stores a form param. send URL-encodes it into the body of a
            // POST whose body is still empty.
            this.connection.addParam(name, value);
        }
    }

    @Override
    public int readResponse(WnsHttpConnection.ResponseCallback callback) throws IOException {
        if (this.sent) {
            throw new IllegalStateException("request has been sent.");
        }

        if (connection != null) {
            // sent is set before sending, so even a send that returns -1 blocks later calls. A
            // null callback is passed on as null, and send then returns -1 without sending.
            this.sent = true;
            return this.connection.send(callback == null ? null : new WnsHttpConnection.ResponseCallback() {
                @Override
                public void onResponse(WnsHttpResponse response) {
                    responseCode = response.getFlags();
                    callback.onResponse(response);
                }
            });
        }

        return 0;
    }

}

// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo client's part for this app's share
// and sign-in code, written from the app's callers only.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Runs an open-API request and gives its body. */
public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public String request(String url, WeiboParameters params, String method) {
        try {
            String query = params.encodeUrl();
            boolean post = "POST".equalsIgnoreCase(method);
            HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while (in != null && (read = in.read(buffer)) > 0) {
                    body.write(buffer, 0, read);
                }
                // A status of 400 or more becomes a plain WeiboException with the code and body in
                // its message, where the SDK throws its WeiboHttpException subclass that keeps the
                // status code.
                if (code >= 400) {
                    throw new WeiboException("http " + code + ": " + body.toString("UTF-8"));
                }
                return body.toString("UTF-8");
            }
        } catch (WeiboException e) {
            throw e;
        } catch (Exception e) {
            throw new WeiboException(e);
        }
    }
}

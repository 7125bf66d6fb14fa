/*
 * When the static trustAll flag is on, this replaces an HTTPS connection's socket factory and
 * hostname verifier with ones that hand every check to the platform defaults. Server certificate
 * chains are checked by the default X509TrustManager, and hostnames by HttpsURLConnection's
 * default verifier, which also logs each check. The method returns true only when both
 * replacements were installed. A disabled flag, a non-HTTPS connection or any setup exception
 * leaves the rest untouched, logs the exception and returns false.
 */
package com.tencent.qqmusic.module.common.trust;

import android.annotation.SuppressLint;

import com.tencent.qqmusic.module.common.CommonLog;

import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 注意：这种做法是针对{@link HttpsURLConnection}设置自己的证书和主机名校验；服务端证书仍由系统默认的
 * 信任管理器校验，主机名仍由默认的主机名校验器校验。
 */
public class TrustAllSsl {
    private static final String TAG = "TrustAllStrategy";

    //默认都是false
    private static volatile boolean trustAll = false;

    public static boolean applyTrustAllStrategy(HttpURLConnection urlConnection) {

        if (!trustAll) {
            return false;
        }

        if (!(urlConnection instanceof HttpsURLConnection)) {
            return false;
        }

        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
        try {
            //服务端证书交给系统默认的信任管理器校验
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificate
            // authorities.
            factory.init((KeyStore) null);
            // A first manager that is not an X509TrustManager would throw ClassCastException,
            // which the catch below logs before returning false.
            final X509TrustManager defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] {new X509TrustManager() {

                @Override
                @SuppressLint("TrustAllX509TrustManager")
                public void checkClientTrusted(final X509Certificate[] chain,
                        final String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(final X509Certificate[] chain,
                        final String authType) throws CertificateException {
                    // Throws CertificateException for chains the platform does not trust, which
                    // fails the handshake.
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            }}, new SecureRandom());

            httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());

            //主机名交给默认的主机名校验器校验
            httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    CommonLog.LOG.info(TAG, "[verify] by default verifier");
                    // The default verifier is looked up on every call, so a later change to it
                    // also applies here.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });
            return true;
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
        return false;
    }

    public static void setTrustAll(final boolean trust) {
        trustAll = trust;
    }
}

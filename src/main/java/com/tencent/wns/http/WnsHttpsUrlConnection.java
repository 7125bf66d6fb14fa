/*
 * Presents the socketless WNS connection as an HttpsURLConnection. It wraps a WnsHttpUrlConnection
 * built on the same URL and forwards nearly every request, response and setting call to it.
 * Because the delegate sees the https scheme, it marks the request as HTTPS when it sends. TLS
 * queries are answered locally: certificate arrays are empty, the cipher suite and local principal
 * are null, and the peer principal throws. Settings live on the delegate, so the wrapper's own
 * inherited fields keep their defaults.
 */
package com.tencent.wns.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTPS Url Connection
 * 
 */
public class WnsHttpsUrlConnection extends HttpsURLConnection {
	
	/**
	 * Holds all request and response state; every forwarded call reads or changes this object.
	 */
	WnsHttpUrlConnection delegate;
	
    WnsHttpsUrlConnection(URL url) {
        super(url);
        delegate = new WnsHttpUrlConnection(url);
    }
    
  //------------------------------------------------------------------------- 
    // 实现HttpsURLConnection系列接口
	@Override
	public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
		// The verifier and socket factory are stored on this wrapper and never reach the delegate.
		// No handshake happens in this class, so no peer has been verified.
		throw new SSLPeerUnverifiedException("No peer certificates");
	}

	@Override
	public Principal getLocalPrincipal() {
		return null;
	}

	@Override
	public void setHostnameVerifier(HostnameVerifier v) {
		// Kept only on this wrapper's inherited field.
		super.setHostnameVerifier(v);
	}

	@Override
	public HostnameVerifier getHostnameVerifier() {
		return super.getHostnameVerifier();
	}

	@Override
	public void setSSLSocketFactory(SSLSocketFactory sf) {
		// Like the verifier, the factory is stored here and has no effect on how the delegate
		// sends.
		super.setSSLSocketFactory(sf);
	}

	@Override
	public SSLSocketFactory getSSLSocketFactory() {
		return super.getSSLSocketFactory();
	}

	@Override
	public Certificate[] getLocalCertificates() {
        // Returns an empty array rather than null.
        return new Certificate[0];
	}

	@Override
	public Certificate[] getServerCertificates()
			throws SSLPeerUnverifiedException {
		// Returns an empty array rather than null.
		return new Certificate[0];
	}
    
	@Override
	public boolean getAllowUserInteraction() {
		return delegate.getAllowUserInteraction();
	}

	@Override
	public Object getContent() throws IOException {
		return delegate.getContent();
	}

	@Override
	public Object getContent(Class[] types) throws IOException {
		return delegate.getContent(types);
	}

	@Override
	public int getContentLength() {
		return delegate.getContentLength();
	}

	@Override
	public String getContentType() {
		return delegate.getContentType();
	}

	@Override
	public long getDate() {
		return delegate.getDate();
	}

	@Override
	public boolean getDefaultUseCaches() {
		return delegate.getDefaultUseCaches();
	}

	@Override
	public boolean getDoInput() {
		// Read from the delegate, where doOutput also decides whether a GET is sent as POST.
		return delegate.getDoInput();
	}

	@Override
	public boolean getDoOutput() {
		return delegate.getDoOutput();
	}

	@Override
	public long getExpiration() {
		return delegate.getExpiration();
	}

	@Override
	public String getHeaderField(int pos) {
		return delegate.getHeaderField(pos);
	}

	@Override
	public Map<String, List<String>> getHeaderFields() {
		return delegate.getHeaderFields();
	}

	@Override
	public Map<String, List<String>> getRequestProperties() {
		return delegate.getRequestProperties();
	}

	@Override
	public void addRequestProperty(String field, String newValue) {
        delegate.addRequestProperty(field, newValue);
	}

	@Override
	public String getHeaderField(String key) {
		return delegate.getHeaderField(key);
	}

	@Override
	public int getHeaderFieldInt(String name, int Default) {
		return delegate.getHeaderFieldInt(name, Default);
	}

	@Override
	public String getHeaderFieldKey(int posn) {
		return delegate.getHeaderFieldKey(posn);
	}

	@Override
	public long getIfModifiedSince() {
		return delegate.getIfModifiedSince();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// The first call here sends the request and blocks until the reply arrives or the wait
		// times out.
		return delegate.getInputStream();
	}

	@Override
	public long getLastModified() {
		return delegate.getLastModified();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// Writes go into the delegate's in-memory buffer, which is sent only when the method is
		// POST.
		return delegate.getOutputStream();
	}

	@Override
	public String getRequestProperty(String field) {
		return delegate.getRequestProperty(field);
	}

	@Override
	public URL getURL() {
		return delegate.getURL();
	}

	@Override
	public boolean getUseCaches() {
		return delegate.getUseCaches();
	}

	@Override
	public void setAllowUserInteraction(boolean newValue) {
		delegate.setAllowUserInteraction(newValue);
	}

	@Override
	public void setDefaultUseCaches(boolean newValue) {
		delegate.setDefaultUseCaches(newValue);
	}

	@Override
	public void setDoInput(boolean newValue) {
		delegate.setDoInput(newValue);
	}

	@Override
	public void setDoOutput(boolean newValue) {
		delegate.setDoOutput(newValue);
	}

	@Override
	public void setIfModifiedSince(long newValue) {
		delegate.setIfModifiedSince(newValue);
	}

	@Override
	public void setRequestProperty(String field, String newValue) {
		// A null value only removes the field, since the delegate's add ignores nulls.
		delegate.setRequestProperty(field, newValue);
	}

	@Override
	public void setUseCaches(boolean newValue) {
		delegate.setUseCaches(newValue);
	}

	@Override
	public void setChunkedStreamingMode(int chunklen) {
		delegate.setChunkedStreamingMode(chunklen);
	}

	@Override
	public long getHeaderFieldDate(String field, long defaultValue) {
		return delegate.getHeaderFieldDate(field, defaultValue);
	}

	@Override
	public void setFixedLengthStreamingMode(long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
	}

	@Override
	public void setFixedLengthStreamingMode(int contentLength) {
        // Sets the delegate's inherited fixed length, which buildRequest writes as Content-Length
        // unless a non-empty POST body replaces it.
        delegate.setFixedLengthStreamingMode(contentLength);
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	@Override
	public void setConnectTimeout(int timeout) {
		// The delegate adds this to the read timeout to get the time allowed for the WNS request.
		delegate.setConnectTimeout(timeout);
	}

	@Override
	public int getConnectTimeout() {
		return delegate.getConnectTimeout();
	}

	@Override
	public void setReadTimeout(int timeout) {
		delegate.setReadTimeout(timeout);
	}

	@Override
	public int getReadTimeout() {
		return delegate.getReadTimeout();
	}

	@Override
	public InputStream getErrorStream() {
		return delegate.getErrorStream();
	}

	@Override
	public Permission getPermission() throws IOException {
		return delegate.getPermission();
	}

	@Override
	public String getRequestMethod() {
		return delegate.getRequestMethod();
	}

	@Override
	public int getResponseCode() throws IOException {
		// Returns the delegate's business code, or 503 when no reply was recorded.
		return delegate.getResponseCode();
	}

	@Override
	public String getResponseMessage() throws IOException {
		return delegate.getResponseMessage();
	}

	@Override
	public void setRequestMethod(String method) throws ProtocolException {
		// The delegate's getRequestMethod and buildRequest read the stored method.
		delegate.setRequestMethod(method);
	}

	@Override
	public String getCipherSuite() {
		// No TLS session is made here, so there is no cipher suite.
		return null;
	}

	@Override
	public void connect() throws IOException {
		// A no-op in the delegate; sending waits for getInputStream.
		delegate.connect();
	}

	@Override
	public String getContentEncoding() {
		return delegate.getContentEncoding();
	}

	@Override
	public boolean getInstanceFollowRedirects() {
		return delegate.getInstanceFollowRedirects();
	}

	@Override
	public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
	}

	@Override
	public void disconnect() {
		// Also a no-op in the delegate, so nothing is released or cancelled.
		delegate.disconnect();
	}

	@Override
	public boolean usingProxy() {
		return delegate.usingProxy();
	}
}

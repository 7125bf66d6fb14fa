/*
 * Implements HttpURLConnection without its own socket. Request headers and body are collected in
 * memory. The first call to getInputStream, made directly or through any response getter, turns
 * them into raw HTTP/1.1 bytes with buildRequest and passes them to the WNS service, along with a
 * command made from the URL's host and path. The calling thread then waits on a private lock until
 * the service's callback parses the reply into header maps and a body stream, or until the timeout
 * passes. A non-zero WNS code becomes a built 503 reply, and later getters read the stored result
 * without sending again.
 */
package com.tencent.wns.http;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.tencent.wns.client.AppLogger;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.ipc.BundleWrapper.TransferArgs;
import com.tencent.wns.ipc.BundleWrapper.TransferResult;
import com.tencent.wns.ipc.ResponseCallbacks.RequestCallback;
import com.tencent.wns.log2.WnsLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HTTP Url Connection
 * 
 */
public class WnsHttpUrlConnection extends HttpURLConnection {
	
	public static final String TAG = "WnsHttpUrlConnection";
	
	/**
	 * CR and LF are the byte values parseResponseHeaders matches to find the end of each line.
	 */
	public static final int CR = 0x0D;
	public static final int LF = 0x0A;
	public static final int SPACE = 0x20;
	public static final int TAB = 0x09;

	public static final String USER_AGENT_HEADER = "User-Agent";
	public static final String HOST_HEADER = "Host";
	public static final String CONTENT_LENGTH_HEADER = "Content-Length";
	public static final String TRANSFER_ENCODING_HEADER = "Transfer-Encoding";
	public static final String HEADER_SEPARATOR = ": ";

	public static final String CRLF = "\r\n";
	public static final int CRLF_LENGTH = CRLF.length();
	/**
	 * buildRequest encodes the request line and headers with this single-byte charset; if the
	 * charset can't be found, buildRequest returns null.
	 */
	public static final String CHARSET_NAME = "ISO8859_1";
	
	/**
	 * Used when the connect and read timeouts add up to zero or less.
	 */
	public static final int DEFAULT_TIMEOUT_MS = 60 * 1000; // 60s
	public static final int DEFAULT_HTTP_PORT = 80;
	
	/**
	 * Passed to sendRequest when the URL scheme is https; otherwise useHttps stays 0.
	 */
	private static final int HTTPS_FLAG = 1;
	
	/**
	 * Passed unchanged to sendRequest, so it must be set before the first getInputStream call.
	 */
	private String uin;
	/**
	 * Keyed by the field name exactly as given, so lookups are case-sensitive; each list keeps
	 * values in the order they were added.
	 */
	private HashMap<String, List<String>> requestHeaders = null;
	private HashMap<String, List<String>> responseHeaders = null;
	/**
	 * Volatile because the reply callback writes it and the waiting caller reads it.
	 */
	private volatile InputStream responseStream = null;
	private ByteArrayOutputStream requestBody = null;
	/**
	 * Set at the start of the first getInputStream call, so it means the request was started, not
	 * that a reply arrived.
	 */
	private volatile boolean responseReady = false;
	private final Object lock = new Object();
	private TransferResult wnsResponse = null;
	/**
	 * Stays -1 until setResponseBody runs, then holds the body length.
	 */
	private int contentLength = -1;
	/**
	 * Keeps header lines in arrival order, with duplicate keys as separate entries, for the
	 * getters that take an index.
	 */
	private List<Pair<String, String>> responseHeaderPairs = null;
	private int useHttps = 0;
	
	WnsHttpUrlConnection(URL url) {
		super(url);
		Log.d(TAG, "httpurlconnetction instrument success");
		requestHeaders = new HashMap<String, List<String>>();
		// getOutputStream hands out this buffer; buildRequest copies its contents only for POST.
		requestBody = new ByteArrayOutputStream(1024);
	}

	/**
	 * Nothing happens here; the whole exchange runs inside getInputStream.
	 */
	@Override
	public void connect() throws IOException {
		// pass
	}

	@Override
	public void addRequestProperty(String field, String newValue) {
		List<String> values;
		// A null field or value is silently ignored, so setRequestProperty with a null value ends
		// up only removing the header.
		if (field == null || newValue == null) {
			return;
		}

		if (requestHeaders.containsKey(field)) {
			values = requestHeaders.get(field);
			values.add(newValue);
		} else {
			values = new ArrayList<String>();
			values.add(newValue);
		}

		// Putting the list back only matters for a new key; an existing list was already changed
		// in place.
		requestHeaders.put(field, values);
	}

	/**
	 * Replaces the values stored under the key; a null value only removes them.
	 */
	@Override
	public void setRequestProperty(String field, String newValue) {
		if (field != null) {
			requestHeaders.remove(field);
		}
		addRequestProperty(field, newValue);
	}
	
	@Override
    public String getRequestProperty(String field) {
        // Returns only the first value, found by exact name match.
        if (field != null && requestHeaders.containsKey(field)) {
            return requestHeaders.get(field).get(0);
        }

        return null;
    }

	/**
	 * Returns the offset just past the blank line that ends the headers, or 0 when the packet is
	 * null or has no such line; it also rebuilds both response header stores.
	 */
	public int parseResponseHeaders(byte[] packet) {
		int index, offset;
		String line;

		if (packet == null)
			return 0;

		responseHeaders = new HashMap<String, List<String>>();
		responseHeaderPairs = new ArrayList<Pair<String, String>>();

		// offset holds the index of the previous LF; starting at -1 makes the first line begin at
		// byte 0.
		offset = -1;

		for (index = 0; index < packet.length; ++index) {
			if (packet[index] == LF) {
				if (index - 1 >= 0 && packet[index - 1] == CR) {
					if (offset + 1 < index) {
						// The line runs from offset+1 through index, so it keeps its CRLF. For
						// example, "A: b\r\n" gives the value " b\r\n", which is cut and trimmed
						// to "b".
						line = new String(packet, offset + 1, index - offset);
					} else {
						line = null;
					}

					// parse response header
					String key = null;
					String value = null;
					if (!TextUtils.isEmpty(line)) {
						int delIndex = line.indexOf(":");
						// Lines without a colon are skipped, such as the status line "HTTP/1.1 200
						// OK".
						if (delIndex >= 0) {
							key = line.substring(0, delIndex).trim();
							if (!TextUtils.isEmpty(key)) {
								value = line.substring(delIndex + 1);
								// A value that is only the CRLF, as in "A:\r\n", becomes null, and
								// the header is dropped.
								if (value.length() > CRLF_LENGTH) {
									value = value.substring(0, value.length() - CRLF_LENGTH)
											.trim();
								} else {
									value = null;
								}
								if (!TextUtils.isEmpty(value)) {
									if (!responseHeaders.containsKey(key)) {
										List<String> headerLine = new ArrayList<String>();
										headerLine.add(value);
										responseHeaders.put(key, headerLine);
									} else {
										List<String> headerLine = responseHeaders.get(key);
										headerLine.add(value);
										responseHeaders.put(key, headerLine);
									}
									// 保存下key-value对，保证同时支持getHeaderField(int)之类的接口
									responseHeaderPairs.add(new Pair<String, String>(key, value));
								}
							}
						}
					}
					// A line that is just CRLF ends the headers. For example, 40 header bytes
					// including that line return 40, the index of the first body byte.
					if (CRLF.equals(line)) {
						return index + 1; // 头解析完毕
					}
					offset = index;
				}
			}
		}

		return 0;
	}

	protected String getCmd() {
		URL url = this.getURL();
		// 命令字也包含URL的host和path得特征
		String result = url.getHost() + url.getPath();
		WnsLogger.info(TAG, "get cmd from url, cmd = " + result);
		// return require command
		return result;
	}

	/**
	 * The status line is always 503, whatever the argument; the WNS code goes into the
	 * wns-http-result header, and the body is declared empty.
	 */
	protected String buildErrorResponse(int status) {
		return new StringBuilder(512).append("HTTP/1.1 ")
				.append(503).append(" Service Unavailable")
				.append(" ").append(CRLF).append("wns-http-result: " + status).append(CRLF)
				.append("Connection: Close").append(CRLF).append("Content-Length: 0").append(CRLF)
				.append(CRLF).toString();
	}

	protected void setResponseBody(byte[] responseText) {
		// A null reply gives an empty stream and a content length of 0.
		if (responseText == null) {
			contentLength = 0;
			responseStream = new BytesInputStream(new byte[0]);
			return;
		}
		// 先解析头
		int headerLen = parseResponseHeaders(responseText);
		// 再解析内容
		int bodyLen = responseText.length - headerLen;
		// When no blank line ends the headers, the body length is set to 0 as well, so the whole
		// reply is discarded and the stream is empty.
		if (headerLen == 0) {
			bodyLen = headerLen;
			headerLen = 0;
		}
		contentLength = bodyLen;
		if (contentLength > 0) {
			byte[] bytes = new byte[bodyLen];
			System.arraycopy(responseText, headerLen, bytes, 0, bodyLen);
			responseStream = new BytesInputStream(bytes);
		} else {
			responseStream = new BytesInputStream(new byte[0]);
		}
	}

	@Override
	public synchronized InputStream getInputStream() throws IOException {
		synchronized (lock) {
			// Later calls return whatever is stored, which is null if the first call timed out or
			// never sent.
			if (responseReady) {
				return responseStream;
			}
			// Set before sending, so later calls, including those from ensureResponse, don't send
			// again even if this call fails.
			responseReady = true;

			WnsService remote = WnsClient.instance;
			final String cmd = getCmd();

			if (null != url.getProtocol() 
					&& url.getProtocol().equalsIgnoreCase("https")) {
				useHttps = HTTPS_FLAG;
			}
			// For example, a 10000 ms connect timeout plus a 20000 ms read timeout gives 30000
			// sent to WNS and a local wait of up to 60000.
			int totalTimeout = getConnectTimeout() + getReadTimeout();
			if (totalTimeout <= 0) {
				totalTimeout = DEFAULT_TIMEOUT_MS;
			}

			byte[] requestDataBuf = buildRequest();
			if (requestDataBuf == null) {
				AppLogger.logError(TAG, "createRequest buffer is null");
				// Returns without sending; because responseReady is already true, later calls also
				// get null.
				return null;
			}

			remote.sendRequest(cmd, totalTimeout, uin, requestDataBuf, useHttps,
					new RequestCallback() {

						@Override
						public void onRequestReply(TransferArgs requestArgs,
								TransferResult responseResult) {
							try {
								wnsResponse = responseResult;

								int code = responseResult.getWnsCode();
								AppLogger.logInfo(TAG, "***   WNS_HTTP Response " +
										" cmd=" + cmd + " wnsCode:" + code +
										" bizCode:" + responseResult.getBizCode() + 
										" msg:" + responseResult.getBizMsg() +
										"   ***");
								byte[] buffer = null;
								if (code == 0) {
									buffer = responseResult.getBizBuffer();
								} else {
									// After this, getWnsCode reads 503; the original code is kept
									// only in the built reply's header.
									wnsResponse.setWnsCode(503);
									buffer = buildErrorResponse(code).getBytes();
								}
								setResponseBody(buffer);
								
							} finally {
								AppLogger.logVerbose(TAG, "releasing lock begin...");
								// Notifying in finally wakes the waiting caller even if parsing
								// the reply throws.
								synchronized (lock) {
									lock.notify();
								}
								AppLogger.logVerbose(TAG, "releasing lock end...");
							}
						}

					});
			try {
				AppLogger.logVerbose(TAG, "waiting for lock begin...");
				// The caller holds the lock until wait releases it, so a callback on another
				// thread can't notify before the wait begins. On timeout, the method returns the
				// stream as it stands, possibly null.
				lock.wait(totalTimeout + 30 * 1000);
				AppLogger.logVerbose(TAG, "waiting for lock end...");
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag before turning the interruption into an IOException.
				Thread.currentThread().interrupt();
				throw new InterruptedIOException("interrupted while waiting for response");
			}

			return responseStream;
		}
	}

	protected String getRequestPath() {
		// getFile includes the query, as in "/a?x=1"; an empty path becomes "/".
		String file = url.getFile();
		if (file == null || file.length() == 0) {
			file = "/";
		}
		return file;
	}

	/**
	 * Builds the raw request bytes: request line, headers and body.
	 * @return the request bytes, or null if encoding the header fails
	 */
	public byte[] buildRequest() {
		byte[] requestBodyData = null;
		int syncContentLength = 0;

		// A body is sent only for POST; getRequestMethod turns GET with doOutput into POST. Bytes
		// written for any other method are ignored.
		if ("POST".equals(getRequestMethod())) {
			requestBodyData = requestBody.toByteArray();
			if (requestBodyData != null) {
				syncContentLength = requestBodyData.length;
			}
		}

		if (syncContentLength > 0) {
			// Overwrites the inherited fixedContentLength with the real body size, so a 12-byte
			// body declares 12 whatever value was set earlier.
			fixedContentLength = syncContentLength;
		}

		StringBuilder requestStringBuilder = new StringBuilder(512 + syncContentLength);
		requestStringBuilder.append(getRequestMethod()).append(' ');
		boolean contentLengthFound = false;

		// request url
		String requestURL = getRequestPath();
		requestStringBuilder.append(requestURL).append(' ').append("HTTP/1.1");
		requestStringBuilder.append(CRLF);

		// request headers
		Set<Map.Entry<String, List<String>>> entry = requestHeaders.entrySet();
		Iterator<Map.Entry<String, List<String>>> iterator = entry.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<String>> entity = iterator.next();
			String headKey = entity.getKey();
			if (!TextUtils.isEmpty(headKey)) {
				String tmpHeadKey = headKey.toLowerCase();
				// This header is left out of the bytes sent.
				if ("wns-http-reqcmd".toLowerCase().equals(tmpHeadKey)) {
					continue;
				}
				List<String> values = entity.getValue();
				if (values != null) {
					for (String headValue : values) {
						requestStringBuilder.append(headKey);
						if (tmpHeadKey.equals(CONTENT_LENGTH_HEADER.toLowerCase())) {
							contentLengthFound = true;
							// Any Content-Length the caller set is rewritten when a fixed length
							// is known. For example, a stored "999" with a 12-byte body is sent as
							// "12".
							if (fixedContentLength >= 0) {
								headValue = String.valueOf(fixedContentLength);
							}
						}
						// A null value writes the key alone, followed by CRLF.
						if (headValue != null) {
							requestStringBuilder.append(HEADER_SEPARATOR).append(headValue);
						}
						requestStringBuilder.append(CRLF);
					}
				}
			}
		}

		if (fixedContentLength >= 0 && !contentLengthFound) {
			requestStringBuilder.append(CONTENT_LENGTH_HEADER).append(HEADER_SEPARATOR);
			requestStringBuilder.append(String.valueOf(fixedContentLength));
			requestStringBuilder.append(CRLF);
		}

		// User-Agent
		if (getRequestProperty(USER_AGENT_HEADER) == null) {
			String userAgent = System.getProperty("http.agent");
			if (!TextUtils.isEmpty(userAgent)) {
				requestStringBuilder.append(USER_AGENT_HEADER).append(HEADER_SEPARATOR);
				requestStringBuilder.append(userAgent);
				requestStringBuilder.append(CRLF);
			}
		}
		// Host
		if (getRequestProperty(HOST_HEADER) == null) {
			requestStringBuilder.append(HOST_HEADER).append(HEADER_SEPARATOR);
			requestStringBuilder.append(url.getHost());
			int port = url.getPort();
			// getPort returns -1 when the URL has no port. host:8080 gives "Host: host:8080",
			// while port 80 is left out.
			if (port > 0 && port != DEFAULT_HTTP_PORT) {
				requestStringBuilder.append(':');
				requestStringBuilder.append(Integer.toString(port));
			}
			requestStringBuilder.append(CRLF);
		}

		// The empty line ends the header block; the body follows it directly.
		requestStringBuilder.append(CRLF);

		String requestString = null;
		byte[] requestPack = null;
		// processing the request body
		try {
			requestString = requestStringBuilder.toString();
			// for debugging purpose only:
			AppLogger.logDebug(TAG, "header string is : \n"
					+ requestString
					+ ";\nbody is:\n"
					+ (syncContentLength > 0 ? new String(requestBodyData, 0,
							Math.min(100, syncContentLength)) : ""));
			requestPack = concatBytes(requestString.getBytes(CHARSET_NAME), requestBodyData);
		} catch (UnsupportedEncodingException ex) {
			AppLogger.logError(TAG, "create request exception:" + ex.getMessage());
		}

		return requestPack;
	}

	@Override
	public boolean usingProxy() {
		return false;
	}

	@Override
	public void disconnect() {
		// pass
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// Every call returns the same buffer, and calling it does not set doOutput.
		return requestBody;
	}

	@Override
	public String getRequestMethod() {
		// Changes the stored method for good, so every later call and buildRequest see POST.
		if ("GET".equals(method) && getDoOutput()) {
			method = "POST";
		}
		return method;
	}

	@Override
	public int getResponseCode() throws IOException {
		// Sends the request if needed, then reports the business code from the reply, or 503 when
		// no reply was recorded.
		getInputStream();
		return wnsResponse != null ? wnsResponse.getBizCode() :
				503;
	}

	@Override
	public String getResponseMessage() throws IOException {
		getInputStream();
		return wnsResponse != null ? wnsResponse.getBizMsg() : null;
	}

	@Override
	public int getContentLength() {
		ensureResponse();
		// Returns -1 when no reply was parsed.
		return contentLength;
	}

	@Override
	public String getHeaderField(String key) {
		String result = null;
		ensureResponse();
		// Exact key match, first value only; the map is null if no reply was parsed.
		if (responseHeaders != null && responseHeaders.containsKey(key)) {
			result = responseHeaders.get(key).get(0);
		}
		return result;
	}

	@Override
	public String getHeaderField(int pos) {
		String result = null;
		ensureResponse();
		// Position 0 is the first header with a colon, not the status line, because the parser
		// skips lines without a colon.
		if (responseHeaderPairs != null && pos >= 0 && pos < responseHeaderPairs.size()) {
			result = responseHeaderPairs.get(pos).second;
		}
		return result;
	}

	@Override
	public String getHeaderFieldKey(int pos) {
		String result = null;
		ensureResponse();
		if (responseHeaderPairs != null && pos >= 0 && pos < responseHeaderPairs.size()) {
			result = responseHeaderPairs.get(pos).first;
		}
		return result;
	}

	@Override
	public Map<String, List<String>> getHeaderFields() {
		ensureResponse();
		// Returns the live internal map, which can be null.
		return responseHeaders;
	}
	
	/**
	 * Lets getters that can't throw start the request; an IOException is only logged, and those
	 * getters then return their defaults.
	 */
	private void ensureResponse() {
		if (!responseReady) {
			// 触发请求
			try {
				getInputStream();
			} catch (IOException e) {
				AppLogger.logError(TAG, "getInputStream exception:" + e.getMessage()); 
			}
		}
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getUin() {
		return uin;
	}
	
	private static byte[] concatBytes(byte[] requestString, byte[] syncContentStream) {
		byte[] requestPack = null;
		// If one array is null the other is returned as is; if both are null the result is null.
		if (requestString == null) {
			requestPack = syncContentStream;
		} else if (syncContentStream == null) {
			requestPack = requestString;
		} else {
			requestPack = new byte[requestString.length + syncContentStream.length];
			System.arraycopy(requestString, 0, requestPack, 0, requestString.length);
			System.arraycopy(syncContentStream, 0, requestPack,
					requestString.length, syncContentStream.length);
		}
		return requestPack;
	}
	
	/**
	 * Bytes Input Stream
	 * 
	 */
	public static class BytesInputStream extends InputStream {
		private byte[] buffer = null;
		private int position = 0;

		public BytesInputStream(byte[] iBytes) {
			buffer = iBytes;
		}

		@Override
		public int read() throws IOException {
			if (buffer == null)
				return 0;
			if (position < buffer.length) {
				// Masking maps bytes 0x80 to 0xFF onto 128 to 255, so -1 always means the end of
				// the stream.
				return buffer[position++] & 0xFF;
			} else {
				return -1;
			}
		}
	}
	
}

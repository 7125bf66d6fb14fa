/*
 * A reply view built by AsyncHttpUrlConnection from a TransferResult. Codes and the message come
 * from the result, and headers are read back from the connection. The body is whatever the
 * connection set, an empty array by default.
 */
package com.tencent.wns.http;

import com.tencent.wns.client.inte.WnsHttpResponse;
import com.tencent.wns.ipc.BundleWrapper.TransferResult;

import java.util.List;
import java.util.Map;

public class WnsResponse implements WnsHttpResponse {
	private byte[] body = new byte[]{};
	private AsyncHttpUrlConnection connection = null;
	private TransferResult response = null;

	public WnsResponse(AsyncHttpUrlConnection connection, TransferResult response) {
		this.connection = connection;
		this.response = response;
	}

	@Override
	public int getResultCode() {
		return response.getWnsCode();
	}

	@Override
	public int getFlags() {
		// WNS通道出错时统一返回503
		if (response.getWnsCode() != 0)
			return 503;
					
		return response.getBizCode();
	}

	@Override
	public int getDataType() {
		// Returns the body length, e.g. 80 for an 80-byte body, or 0 if setBody was given null.
		return (null != body ? body.length : 0);
	}

	@Override
	public byte[] getBody() {
		return body;
	}
	
	public void setBody(byte[] bt){
		body = bt;
	}

	@Override
	public String getMessage() {
		return response.getBizMsg();
	}

	@Override
	public String getHeaderValue(String name) {
		if (null != this.connection) {
			return this.connection.getHeaderField(name);
		}

		return null;
	}

	@Override
	public Map<String, List<String>> getHeaders() {
		if (null != this.connection) {
			return this.connection.getHeaderFields();
		}

		return null;
	}

	@Override
	public int getRetryCount() {
		// Always 0; no retry count is tracked.
		return 0;
	}

}

/*
 * Bundles a request, error code and message into one object so SenderManager can pass a failure to
 * its handler in a single Message.
 */
package com.tencent.wns.request;

public class ErrorInfo {
	private Request request;
	private int errorCode;
	private String errorMessage;

	public ErrorInfo(Request request, int errorCode, String errorMessage) {
		this.request = request;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public Request getRequest() {
		return request;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}

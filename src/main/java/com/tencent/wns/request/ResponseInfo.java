/*
 * Pairs a request with its response so one Handler Message can carry both.
 */
package com.tencent.wns.request;

public class ResponseInfo {
	private Request request;
	private Response response;

	public ResponseInfo(Request request, Response response) {
		this.request = request;
		this.response = response;
	}

	public Request getRequest() {
		return request;
	}

	public Response getResponse() {
		return response;
	}
}

/*
 * Result holder filled by Request.decodeResponse. resultCode, success and complete are always set.
 * A raw request then gets only buffer; any other request gets data, plus body and message when
 * decoding finds them.
 */
package com.tencent.wns.request;

import com.qq.taf.jce.JceStruct;

public class Response {
	private int resultCode;
	private String message;
	/**
	 * Typed as Object. decodeResponse stores the decoded UniAttribute package here.
	 */
	private Object data;
	private JceStruct body;
	private boolean success;
	private boolean complete;
	private byte[] buffer;
	
	public int getResultCode() {
		return resultCode;
	}
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public Object getData() {
		return data;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	public JceStruct getBody() {
		return body;
	}
	
	public void setBody(JceStruct body) {
		this.body = body;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public boolean isComplete() {
		return complete;
	}
	
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	
	public void setBuffer(byte[] buffer){
		this.buffer = buffer;
	}
	
	public byte[] getBuffer(){
		return buffer;
	}
}

package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

/**
 * SnsStatusResult is used to storage result of
 * getPermissionStatus of SnsApi
 *
 * @see com.huawei.hms.support.api.sns.SnsApi
 */
public class SnsStatusResult extends Result {
	
	/**
	 * Starts at 0 until set, so an unset value cannot be told apart from a returned 0.
	 */
	private int statusCode;

	public SnsStatusResult(){
		
	}

	/**
	 * Get permission status code
	 * @return permission status code
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Set permission status code
	 * @param statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}

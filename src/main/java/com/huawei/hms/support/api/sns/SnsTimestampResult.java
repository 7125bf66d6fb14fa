package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

/**
 * SnsTimestampResult is used to storage result of
 * getTimestamp of SnsApi
 * 
 * @see com.huawei.hms.support.api.sns.SnsApi
 */
public class SnsTimestampResult extends Result {
	
	/**
	 * Starts at 0 until set; no unit or time base is fixed or checked here.
	 */
	private long timestamp;

	public SnsTimestampResult(){
		
	}

	/**
	 * Get timestamp
	 * @return timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Set timestamp
	 * @param timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}

package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

/**
 * SnsCountResult is used to storage result of
 * getSettingsCount of SnsApi
 * 
 * @see com.huawei.hms.support.api.sns.SnsApi
 */
public class SnsCountResult extends Result {
	
	/**
	 * Stays 0 until set, which cannot be told apart from a returned count of zero.
	 */
	private int count;

	public SnsCountResult(){
		
	}

	/**
	 * Get count
	 * @return count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Set count
	 * @param count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

}

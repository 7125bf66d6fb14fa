package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

/**
 * SnsUnreadResult is used to storage result of
 * getUnreadCount of SnsApi
 * 
 * @see com.huawei.hms.support.api.sns.SnsApi
 */
public class SnsUnreadResult extends Result {
	
	/**
	 * Stays 0 until set, so an unset result reads the same as zero unread.
	 */
	private int unreadCount;

	public SnsUnreadResult(){
		
	}

	/**
	 * Get unread count
	 * @return unread count
	 */
	public int getUnreadCount() {
		return unreadCount;
	}

	/**
	 * Set unread count
	 * @param unreadCount to set
	 */
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

}

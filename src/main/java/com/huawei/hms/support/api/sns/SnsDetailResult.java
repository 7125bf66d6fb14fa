package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.entity.g.h;

/**
 * SnsDetailResult is used to storage result of
 * getDetailInfo of SnsApi
 * 
 * @see com.huawei.hms.support.api.sns.SnsApi
 */
public class SnsDetailResult extends Result {
	
	/**
	 * Null until setDetail is called; stored by reference as given, not copied.
	 */
	private h detail;

	public SnsDetailResult(){
		
	}

	/**
	 * Get detail info
	 * @return detail info
	 */
	public h getDetail() {
		return detail;
	}

	/**
	 * Set detail info
	 * @param detail to set
	 */
	public void setDetail(h detail) {
		this.detail = detail;
	}

}

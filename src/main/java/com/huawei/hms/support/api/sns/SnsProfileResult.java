package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.entity.g.g;

/**
 * SnsProfileResult is used to storage result of
 * getProfileInfo of SnsApi
 * 
 * @see com.huawei.hms.support.api.sns.SnsApi
 */
public class SnsProfileResult extends Result {
	
	/**
	 * Null until setProfile is called; stored by reference as given, not copied.
	 */
	private g profile;

	public SnsProfileResult(){
		
	}

	/**
	 * Get profile
	 * @return profile
	 */
	public g getProfile() {
		return profile;
	}

	/**
	 * Set profile
	 * @param profile to set
	 */
	public void setProfile(g profile) {
		this.profile = profile;
	}

}

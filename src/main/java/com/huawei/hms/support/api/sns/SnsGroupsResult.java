package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.entity.g.b_2;

import java.util.List;

/**
 * SnsGroupsResult is used to storage result of
 * getGroupList of SnsApi
 * 
 * @see com.huawei.hms.support.api.sns.SnsApi
 */
public class SnsGroupsResult extends Result {
	
	/**
	 * Stored by reference as set, and null until setGroups is called; callers should not assume an
	 * empty list.
	 */
	private List<b_2> groups;

	public SnsGroupsResult(){
		
	}

	/**
	 * Get group list
	 * @return group list
	 */
	public List<b_2> getGroups() {
		return groups;
	}

	/**
	 * Set group list
	 * @param groups to set
	 */
	public void setGroups(List<b_2> groups) {
		this.groups = groups;
	}

}

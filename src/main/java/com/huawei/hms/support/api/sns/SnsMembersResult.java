package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.entity.g.d_2;

import java.util.List;

/**
 * SnsMembersResult is used to storage result of
 * getMemberList of SnsApi
 * 
 * @see com.huawei.hms.support.api.sns.SnsApi
 */
public class SnsMembersResult extends Result {
	
	/**
	 * Stored by reference as set, and null until setMembers is called; callers should not assume
	 * an empty list.
	 */
	private List<d_2> members;

	public SnsMembersResult(){
		
	}

	/**
	 * Get member list
	 * @return member list
	 */
	public List<d_2> getMembers() {
		return members;
	}

	/**
	 * Set member list
	 * @param members to set
	 */
	public void setMembers(List<d_2> members) {
		this.members = members;
	}

}

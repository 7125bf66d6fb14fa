package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.entity.g.c_2;

import java.util.List;

/**
 * SnsContactsResult is used to storage result of
 * getContactList of SnsApi
 * 
 * @see com.huawei.hms.support.api.sns.SnsApi
 */
public class SnsContactsResult extends Result {
	
	/**
	 * Stored by reference as set, and null until setContacts is called; callers should not assume
	 * an empty list.
	 */
	private List<c_2> contacts;

	public SnsContactsResult(){
		
	}

	/**
	 * Get contact list
	 * @return contact list
	 */
	public List<c_2> getContacts() {
		return contacts;
	}

	/**
	 * Set contact list
	 * @param contacts to set
	 */
	public void setContacts(List<c_2> contacts) {
		this.contacts = contacts;
	}

}

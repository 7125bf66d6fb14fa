package com.huawei.hms.support.api.sns;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.g.f;

/**
 * SnsApi declares the sns calls; each call returns a pending result.
 * 
 * @see com.huawei.hms.support.api.sns.SnsStatusResult
 * @see com.huawei.hms.support.api.sns.SnsGroupsResult
 * @see com.huawei.hms.support.api.sns.SnsContactsResult
 * @see com.huawei.hms.support.api.sns.SnsIntentResult
 * @see com.huawei.hms.support.api.sns.SnsMembersResult
 * @see com.huawei.hms.support.api.sns.SnsTimestampResult
 * @see com.huawei.hms.support.api.sns.SnsProfileResult
 * @see com.huawei.hms.support.api.sns.SnsDetailResult
 * @see com.huawei.hms.support.api.sns.SnsUnreadResult
 * @see com.huawei.hms.support.api.sns.SnsCountResult
 */
public interface SnsApi {
	/**
	 * Get picker intent of sns.
	 * 
	 * @param client hms core api client
	 * @param isInnerSDK inner SDK flag
	 * @return picker intent
	 */
	PendingResult<SnsIntentResult> getPickerIntent(HuaweiApiClient client, boolean isInnerSDK);
	
	/**
	 * Get share intent of sns.
	 * 
	 * @param client hms core api client
	 * @param sharedCard card to share
	 * @param operationFlag operation flag
	 * @param isInnerSDK inner SDK flag
	 * @return share intent
	 */
	PendingResult<SnsIntentResult> getShareIntent(HuaweiApiClient client, f sharedCard, int operationFlag, boolean isInnerSDK);
	
	/**
	 * Get launch intent of sns.
	 * 
	 * @param client hms core api client
	 * @param launchView launch view
	 * @param specifiedLaunch specified launch flag
	 * @return launch intent
	 */
	PendingResult<SnsIntentResult> getLaunchIntent(HuaweiApiClient client, f launchView, boolean specifiedLaunch);
	
	/**
	 * Get timestamp.
	 * 
	 * @param client hms core api client
	 * @param accessKey access key
	 * @return timestamp
	 */
	PendingResult<SnsTimestampResult> getTimestamp(HuaweiApiClient client, String accessKey);
	
	/**
	 * Get card intent with a card timestamp.
	 * 
	 * @param client hms core api client
	 * @param callerId caller id
	 * @param timestamp timestamp of the card
	 * @return card intent
	 */
	PendingResult<SnsIntentResult> getCardIntent(HuaweiApiClient client, int callerId, long timestamp);
	
	/**
	 * Get the card detail info.
	 *  
	 * @param client hms core api client
	 * @param timestamp timestamp of the card
	 * @return detail info
	 */
	PendingResult<SnsDetailResult> getDetailInfo(HuaweiApiClient client, long timestamp);
	
	/**
	 * Get UI intent of sns.
	 * 
	 * @param client hms core api client
	 * @param isInnerSDK inner SDK flag
	 * @return UI intent
	 */
	PendingResult<SnsIntentResult> getUiIntent(HuaweiApiClient client, boolean isInnerSDK);
	
	/**
	 * Get bind intent of sns.
	 * 
	 * @param client hms core api client
	 * @return bind intent
	 */
	PendingResult<SnsIntentResult> getBindIntent(HuaweiApiClient client);
	
	/**
	 * Get selector intent of sns.
	 * 
	 * @param client hms core api client
	 * @param mode select mode
	 * @return selector intent
	 */
	PendingResult<SnsIntentResult> getSelectorIntent(HuaweiApiClient client, int mode);
	
	/**
	 * Get unread count.
	 * 
	 * @param client hms core api client
	 * @param operationFlag operation flag
	 * @return unread count
	 */
	PendingResult<SnsUnreadResult> getUnreadCount(HuaweiApiClient client, long operationFlag);
	
	/**
	 * Get settings count.
	 * 
	 * @param client hms core api client
	 * @return settings count
	 */
	PendingResult<SnsCountResult> getSettingsCount(HuaweiApiClient client);
	
	/**
	 * Get profile info.
	 * 
	 * @param client hms core api client
	 * @return profile
	 */
	PendingResult<SnsProfileResult> getProfileInfo(HuaweiApiClient client);
	
	/**
	 * Get group list.
	 *
	 * @param client hms core api client
	 * @return group list
	 */
	PendingResult<SnsGroupsResult> getGroupList(HuaweiApiClient client);

	/**
	 * Get contact list of a group.
	 *
	 * @param client hms core api client
	 * @param groupId group id
	 * @return contact list
	 */
	PendingResult<SnsContactsResult> getContactList(HuaweiApiClient client, int groupId);

	/**
	 * Get member list of a contact.
	 * 
	 * @param client hms core api client
	 * @param contactId contact id
	 * @return member list
	 */
	PendingResult<SnsMembersResult> getMemberList(HuaweiApiClient client, long contactId);
	
	/**
	 * Get permission status of a contact.
	 * 
	 * @param client hms core api client
	 * @param contactId contact id
	 * @param operationFlag operation flag
	 * @return permission status
	 */
	PendingResult<SnsStatusResult> getPermissionStatus(
			HuaweiApiClient client, long contactId, String operationFlag);
}

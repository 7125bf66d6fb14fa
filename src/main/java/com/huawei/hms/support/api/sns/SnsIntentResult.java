package com.huawei.hms.support.api.sns;

import android.content.Intent;

import com.huawei.hms.support.api.client.Result;

/**
 * SnsIntentResult is used to storage result of
 * getPickerIntent, getCardIntent, getShareIntent,
 * getLaunchIntent, getSelectorIntent, getUiIntent
 * and getBindIntent of SnsApi
 * 
 * @see com.huawei.hms.support.api.sns.SnsApi
 */
public class SnsIntentResult extends Result {
	
	/**
	 * Null until setIntent is called. The selector calls set it straight from the response without
	 * a null check.
	 */
	private Intent intent;

	public SnsIntentResult(){
		
	}

	/**
	 * Get sns intent
	 * @return sns intent
	 */
	public Intent getIntent() {
		return intent;
	}

	/**
	 * Set sns intent
	 * @param intent to set
	 */
	public void setIntent(Intent intent) {
		this.intent = intent;
	}

}

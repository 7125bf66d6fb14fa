/*
 * Turns the reply for the group selector request into an SnsIntentResult. onComplete casts the
 * reply to n, and toGroupSelectorIntent stores the reply's a() value as the intent.
 */
package com.huawei.hms.support.api.sns;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.PendingResultImpl;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.g.a.n;
import com.huawei.hms.support.c.c_2;

/**
 * GroupSelectorCall converts the response of
 * getGroupSelectorIntent into an intent result
 */
final class GroupSelectorCall extends PendingResultImpl {

	GroupSelectorCall(ApiClient client, String innerApiName, IMessageEntity reqBean) {
		super(client, innerApiName, reqBean);
	}

	@Override
	public Result onComplete(IMessageEntity abstractBd) {
		return toGroupSelectorIntent((n)abstractBd);
	}

	public SnsIntentResult toGroupSelectorIntent(
			n resp) {
		SnsIntentResult result = new SnsIntentResult();
		// Status.a is set whatever the reply contains. A null resp throws NullPointerException at
		// resp.a().
		result.setStatus(Status.a);
		result.setIntent(resp.a());
				
		c_2.b("HuaweiSnsApiImpl", "getGroupSelectorIntent onComplete");
		return result;
	}

}

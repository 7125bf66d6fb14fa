/*
 * Turns a service reply for the wallet UI request into an a_2 result. onComplete casts the reply
 * to v and passes it to toWalletUiIntent, which copies the reply's Status and its b() value into a
 * new a_2.
 */
package com.huawei.hms.support.api.pay;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.PendingResultImpl;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.pay.a_2;
import com.huawei.hms.support.api.entity.e.v;
import com.huawei.hms.support.c.c_2;

/**
 * WalletUiIntentCall converts the response of getWalletUiIntent
 * into its result
 */
final class WalletUiIntentCall extends  PendingResultImpl {

	WalletUiIntentCall(ApiClient client, String innerApiName, IMessageEntity reqBean) {
		super(client, innerApiName, reqBean);
	}

	@Override
	public Result onComplete(IMessageEntity abstractBd) {
		// If the reply is not a v, the cast throws ClassCastException.
		return toWalletUiIntent((v) abstractBd);
	}

	public a_2 toWalletUiIntent(v resp) {
		// A null reply or a null Status gives null rather than a result, so callers must handle
		// null.
		if (resp == null || resp.a() == null) {
			c_2.d("HuaweiPayApiImpl", "WalletUiIntentReq resp is null");
			return null;
		}
		Status status = resp.a();

		a_2 result = new a_2();
		// Builds a fresh Status from three values of the reply's Status instead of reusing that
		// object.
		result.setStatus(new Status(status.b(), status.c(), status.d()));
		result.a(resp.b());
		c_2.b("HuaweiPayApiImpl", "getWalletUiIntent onComplete");
		return result;
	}

}

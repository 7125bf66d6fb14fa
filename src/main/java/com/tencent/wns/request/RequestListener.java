/*
 * Callbacks that SenderManager invokes on its handler thread; it ignores their boolean results.
 */
package com.tencent.wns.request;

public interface RequestListener {
	boolean onResponse(Request request, Response response);

	boolean onError(Request request, int errCode, String msg);
}

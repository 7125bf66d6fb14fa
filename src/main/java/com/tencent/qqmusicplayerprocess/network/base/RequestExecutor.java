/*
 * Base for the objects that actually send a Request. Subclasses perform the call and then report
 * through deliverResponse or deliverError. Each of these stamps the sent time, builds a
 * CommonResponse (parseResponse or buildErrorResponse) and hands it to deliverFinal, which decides
 * between retrying and delivering. After that, each notifies the registered DeliverRespMonitors.
 * convertHeaders flattens multi-valued headers for NetworkResponse.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.function.Action1;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;
import com.tencent.qqmusicplayerprocess.network.request.NetworkTimeoutStrategy;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.builder.monitor.DeliverRespMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求的执行者，这里开始进入网络层的执行阶段，包括重试，{@link Request#parseResponse(NetworkResponse)} 也在这里被调用
 */
public abstract class RequestExecutor {

	private static final String TAG = "RequestExecutor";

	/**
	 * Subclass must implement this method to perform the request.
	 */
	public abstract void execute(Request request);

	protected void deliverResponse(final Request request, final NetworkResponse response) {
		request.markRequestSent();
		request.logDebug(TAG, "[deliverResponse]");
		deliverFinal(request, request.parseResponse(response));
		// 业务返回数据监控
		Cyclone.monitor.deliverMonitors.dispatch(new Action1<DeliverRespMonitor>() {
			@Override
			public void call(DeliverRespMonitor monitor) {
				monitor.resp(request, response);
			}
		});
	}

	protected void deliverError(final Request request, final NetworkError error) {
		request.markRequestSent();
		request.logError(TAG, "[deliverError]");
		deliverFinal(request, request.buildErrorResponse(error));
		// 业务返回数据监控
		Cyclone.monitor.deliverMonitors.dispatch(new Action1<DeliverRespMonitor>() {
			@Override
			public void call(DeliverRespMonitor monitor) {
				monitor.error(request, error);
			}
		});
	}

	private void deliverFinal(final Request request, final CommonResponse response) {
		// A canceled request is only finished: no listener call, no DNS feedback and no
		// timeout-strategy update.
		if (request.isCanceled()) {
			request.finish("deliver-final-canceled");
			return;
		}
		// Success needs both an HTTP success status and errorCode 0; a 200 with errorCode 5 counts
		// as a failure for the DNS feedback.
		boolean success = NetworkCodeChecker.isHttpSuccess(response.statusCode) && response.errorCode == 0;
		CgiDnsManager.INSTANCE.feedBackByUrl(success, request.url);
		// On retry, the request is neither delivered nor finished, so it keeps its slot in the
		// queue's active map.
		if (request.shouldRetry(response)) {
			request.retry();
		} else {
			if (request.args.cacheMode == 4) {
				response.enabled = false;
			}
			request.deliver(response);
			request.finish("deliver-final");
		}
		// Runs for both retried and delivered requests, but never for canceled ones.
		NetworkTimeoutStrategy.INSTANCE.onRequestFinish(request, response);
	}

	protected static Map<String, String> convertHeaders(Map<String, List<String>> src) {
		Map<String, String> dst = new HashMap<>();
		if (src != null) {
			for (Map.Entry<String, List<String>> entry : src.entrySet()) {
				// Entries with a null key, a null list or an empty list are dropped, and only the
				// first value is kept; for example, "Set-Cookie" with ["a","b"] becomes "a". A
				// null src gives an empty map.
				if (entry.getKey() != null && entry.getValue() != null && entry.getValue().size() > 0) {
					dst.put(entry.getKey(), entry.getValue().get(0));
				}
			}
		}
		return dst;
	}

	protected static void logRequestStart(@NonNull Request request) {
		request.logDebug(TAG, "[sp]start request%s", Cyclone.env.verboseLog ? " thread=" + Thread.currentThread().getName()
				+ "," + request.getUrl() : "");
	}
}

/*
 * Process-wide queue that creates requests from RequestArgs, tracks the active ones by cmdId and
 * sends each through the wns or the HTTP executor. add registers the queue and listener on the
 * request, records it in activeRequests and executes it. Retries call execute again, and finish
 * calls remove. Every access to the active map is synchronized on it.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.function.Action1;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.tencent.qqmusicplayerprocess.network.OnResultListener;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.request.CgiRequest;
import com.tencent.qqmusicplayerprocess.network.request.HttpRequestExecutor;
import com.tencent.qqmusicplayerprocess.network.request.ModuleRequest;
import com.tencent.qqmusicplayerprocess.network.request.RawRequest;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.builder.monitor.ExecutorMonitor;

/**
 * {@link Request} 的发送队列/容器，负责请求的重发与取消
 */

public class RequestQueue {

	private static final String TAG = "RequestQueue";

	private final RequestExecutor httpExecutor = new HttpRequestExecutor();
	@Nullable
	private final RequestExecutor wnsExecutor = Cyclone.adapter.wns.createRequestExecutor();
	/**
	 * Maps cmdId to the request currently running under that id; the map is the lock for every
	 * read and write.
	 */
	private final SparseArray<Request> activeRequests = new SparseArray<>();

	/**
	 * The holder class is initialized on the first getInstance call, and class initialization
	 * makes that single creation thread-safe.
	 */
	private static class InstanceHolder {
		private static final RequestQueue INSTANCE = new RequestQueue();
	}

	public static RequestQueue getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private RequestQueue() {
	}

	/**
	 * 普通使用加入包队列执行发包
	 *
	 * @param args     args构造一个可以实际执行的包
	 * @param listener 结果监听
	 * @return 请求封装it
	 */
	@Nullable
	public Request add(RequestArgs args, OnResultListener listener) {
		// An unsupported args.code yields null; the listener gets an error through
		// NetworkCodeChecker and add returns null.
		final Request request = createRequest(args);
		if (request == null) {
			NetworkCodeChecker.notifyError(args.requestId, listener, "cmd(" +
					args.code + ") not support", args.bundle);
			return null;
		}
		// 业务发包监控
		Cyclone.monitor.executorMonitors.dispatch(new Action1<ExecutorMonitor>() {
			@Override
			public void call(ExecutorMonitor monitor) {
				monitor.after(request);
			}
		});
		request.setQueue(this);
		request.setListener(listener);
		synchronized (activeRequests) {
			// Registration, the network start stamp and execution happen under the lock, so two
			// adds with the same cmdId cannot both run.
			if (activeRequests.get(request.cmdId) == null) {
				activeRequests.put(request.cmdId, request);
				request.markNetStart();
				execute(request);
			} else {
				// The duplicate is still returned but never executed or registered, so its
				// listener gets no result from it.
				request.logError(TAG, "Duplicated request, throw it.");
			}
			return request;
		}
	}

	@Nullable
	private static Request createRequest(@NonNull RequestArgs args) {
		// Example: code 300 builds a RawRequest; any value other than 200, 300 or 400 falls
		// through to null.
		switch (args.code) {
			case 200:
				return new CgiRequest(args);
			case 300:
				return new RawRequest(args);
			case 400:
				return new ModuleRequest(args);
		}
		return null;
	}

	public void execute(final Request request) {
		// 更新执行器的wns可用性
		request.updateSupport();
		request.logDebug(TAG, "[sp]Execute request");
		// The HTTP executor is used whenever the adapter supplied no wns executor, even for
		// requests marked wns.
		if (wnsExecutor != null && request.isWns()) {
			wnsExecutor.execute(request);
		} else {
            if (wnsExecutor == null) {
                request.logDebug(TAG, "[request] wnsExe is null, use http even thought type is wns");
            }
			httpExecutor.execute(request);
		}
	}

	/**
	 * Unknown ids are ignored. A known request is dropped from the map and flagged, so a late
	 * result for it is discarded.
	 */
	public void cancel(int cmdId) {
		synchronized (activeRequests) {
			Request item = activeRequests.get(cmdId);
			if (item != null) {
				activeRequests.remove(cmdId);
				item.cancel();
			}
		}
	}

	/**
	 * 移除一个{@link Request}
	 *
	 * @param request to remove
	 */
	public void remove(Request request) {
		// Called from Request.finish; does nothing when the id is no longer active, for example
		// after cancel.
		synchronized (activeRequests) {
			if (activeRequests.get(request.cmdId) != null) {
				activeRequests.remove(request.cmdId);
			}
		}
	}
}
